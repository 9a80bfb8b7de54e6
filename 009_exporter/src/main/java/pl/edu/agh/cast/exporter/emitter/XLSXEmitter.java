/*
 * Builds an Apache POI SXSSF streaming workbook with one sheet named from Messages for
 * AbstractExcelEmitter, then writes it out. initializeWorkbook must run first, since the other
 * hooks use the sheet and wb fields it sets.
 */
package pl.edu.agh.cast.exporter.emitter;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;

import pl.edu.agh.cast.exporter.util.Messages;

public class XLSXEmitter extends AbstractExcelEmitter<Row> {

	private Sheet sheet;
	private SXSSFWorkbook wb;

	@Override
	protected void initializeWorkbook() {
		wb = new SXSSFWorkbook();
		sheet = wb.createSheet(Messages.XLSXEmitter_SheetName);
	}

	@Override
	protected void writeWorkbook(OutputStream oStream) throws IOException {
		try {
			wb.write(oStream);
		} finally {
			// Runs even when writing fails, so the streaming workbook's temporary files are always
			// released.
			wb.dispose();
		}
	}

	@Override
	protected Row createRow(int rowIndex) {
		return sheet.createRow(rowIndex);
	}

	@Override
	protected void createCell(Row row, int colIndex, String value) {
		Cell cell = row.createCell(colIndex);
		// A null value leaves the cell blank.
		if (value != null) {
			cell.setCellValue(value);
		}
	}

}
