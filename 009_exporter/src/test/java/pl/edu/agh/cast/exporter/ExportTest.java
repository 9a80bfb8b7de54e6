/*
 * Runs a fixed three-row, two-column table through each export emitter into memory and reads the
 * bytes back with commons-csv or POI to compare cells, and also checks the format list loaded from
 * the 009_exporter registry. PROVIDER serves the DATA array. emit drives one emitter with a
 * progress monitor that does nothing and returns the written bytes.
 */
package pl.edu.agh.cast.exporter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVStrategy;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;

import pl.edu.agh.cast.common.IProgressStatusMonitor;
import pl.edu.agh.cast.exporter.emitter.CSVEmitter;
import pl.edu.agh.cast.exporter.emitter.IExportEmitter;
import pl.edu.agh.cast.exporter.emitter.XLSEmitter;
import pl.edu.agh.cast.exporter.emitter.XLSXEmitter;
import pl.edu.agh.cast.exporter.util.ExportFormatExtensionUtil;
import pl.edu.agh.cast.tests.TestRegistry;

/**
 * Export of a table through the registered formats: the file contents are read back.
 */
public class ExportTest {

	/**
	 * The rows hold a header, non-ASCII text with a null cell, and a value with a semicolon and
	 * quotes, which together test null handling, encoding and CSV quoting.
	 */
	private static final String[][] DATA = { { "name", "note" }, { "Żółw", null }, { "a;b", "x \"y\"" } };

	private static final IExportDataProvider PROVIDER = new IExportDataProvider() {
		@Override
		public String getDataValue(int column, int row) {
			// The arguments come column first, but DATA is indexed row first.
			return DATA[row][column];
		}

		@Override
		public int getColumnCount() {
			// Fixed at two, which matches every row of DATA.
			return 2;
		}

		@Override
		public int getRowCount() {
			return DATA.length;
		}
	};

	private static byte[] emit(IExportEmitter emitter) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The proxy answers every monitor call with null, which suits methods that return nothing
		// or an object. A method with a primitive result would throw NullPointerException when
		// unboxing that null.
		IProgressStatusMonitor monitor = (IProgressStatusMonitor) java.lang.reflect.Proxy.newProxyInstance(
				ExportTest.class.getClassLoader(), new Class<?>[] { IProgressStatusMonitor.class }, (p, m, a) -> null);
		emitter.emit(out, PROVIDER, monitor);
		return out.toByteArray();
	}

	@Test
	public void formatsComeFromTheRegistryInOrder() {
		TestRegistry.load("009_exporter");
		String[] formats = ExportFormatExtensionUtil.getExportFormats();
		// Three formats in a fixed order: CSV first, then the XLS emitter, then XLSX.
		assertEquals(3, formats.length);
		assertArrayEquals(new String[] { "csv" }, ExportFormatExtensionUtil.getExtensionsForFormat(formats[0]));
		assertArrayEquals(new String[] { "xlsx" }, ExportFormatExtensionUtil.getExtensionsForFormat(formats[2]));
		assertTrue(ExportFormatExtensionUtil.getEmitterForFormat(formats[1]) instanceof XLSEmitter);
		assertEquals("CSV", ExportFormatExtensionUtil.getNameForFormat(formats[0]));
	}

	@Test
	public void csvHasBomSemicolonsAndEmptyNulls() throws IOException {
		byte[] bytes = emit(new CSVEmitter());
		// The three leading bytes come before the CSV text, and the parser below starts after
		// them.
		assertArrayEquals(new byte[] { -17, -69, -65 }, Arrays.copyOf(bytes, 3));
		// The shared default strategy is cloned so that setting the semicolon delimiter does not
		// change it.
		CSVStrategy strategy = (CSVStrategy) CSVStrategy.DEFAULT_STRATEGY.clone();
		strategy.setDelimiter(';');
		String[][] read = new CSVParser(new InputStreamReader(new ByteArrayInputStream(bytes, 3, bytes.length - 3),
				StandardCharsets.UTF_8), strategy).getAllValues();
		// The null cell reads back as an empty string, and the semicolon and quotes survive
		// quoting.
		assertArrayEquals(new String[][] { { "name", "note" }, { "Żółw", "" }, { "a;b", "x \"y\"" } }, read);
	}

	@Test
	public void spreadsheetsHoldExactlyTheTableCells() throws IOException {
		assertSheet(new HSSFWorkbook(new ByteArrayInputStream(emit(new XLSEmitter()))));
		assertSheet(new XSSFWorkbook(new ByteArrayInputStream(emit(new XLSXEmitter()))));
	}

	private static void assertSheet(Workbook workbook) throws IOException {
		Sheet sheet = workbook.getSheetAt(0);
		assertEquals("Data", sheet.getSheetName());
		// getLastRowNum is zero-based, so 2 means three rows. getLastCellNum is one past the last
		// index, so 2 means cells 0 and 1.
		assertEquals(2, sheet.getLastRowNum());
		for (int r = 0; r < DATA.length; r++) {
			Row row = sheet.getRow(r);
			assertEquals(2, row.getLastCellNum());
			for (int c = 0; c < 2; c++) {
				// A null cell must be written as an empty string cell.
				String expected = DATA[r][c] == null ? "" : DATA[r][c];
				assertEquals(expected, row.getCell(c).getStringCellValue());
			}
		}
		workbook.close();
	}
}
