/*
 * Builds an in-memory Apache POI HSSF workbook with one sheet named from Messages, supplying rows
 * and cells to AbstractExcelEmitter. initializeWorkbook must run first, since the other hooks use
 * the sheet and wb fields it sets.
 */
package pl.edu.agh.cast.exporter.emitter;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import pl.edu.agh.cast.exporter.util.Messages;

public class XLSEmitter extends AbstractExcelEmitter<HSSFRow> {

	private HSSFSheet sheet;
	private HSSFWorkbook wb;

	@Override
	protected void initializeWorkbook() {
		wb = new HSSFWorkbook();
		sheet = wb.createSheet(Messages.XLSEmitter_SheetName);
	}

	@Override
	protected void writeWorkbook(OutputStream oStream) throws IOException {
		wb.write(oStream);
	}

	@Override
	protected HSSFRow createRow(int rowIndex) {
		return sheet.createRow(rowIndex);
	}

	@Override
	protected void createCell(HSSFRow row, int colIndex, String value) {
		HSSFCell cell = row.createCell(colIndex);
		// A null value leaves the cell blank.
		if (value != null) {
			cell.setCellValue(value);
		}
	}

}
