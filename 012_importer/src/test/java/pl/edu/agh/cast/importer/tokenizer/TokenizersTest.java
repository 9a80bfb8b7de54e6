/*
 * Writes small input files into a temporary folder and runs each tokenizer over one. The read
 * helper fixes the order of calls: autoConfigure on an ImporterStreamHolder for the file, then
 * finish, then reading rows through ImportDataRetriever. Text files come from the text helper.
 * Spreadsheets come from the workbook helper, which adds a two-row "people" sheet to whichever POI
 * workbook it is given. Each test checks the rows that configuration produced: detected delimiters
 * and qualifiers, fixed-width cut points, blank-line skipping, sheet listing and selection, and
 * the ruled layout read by AckTokenizer.
 */
package pl.edu.agh.cast.importer.tokenizer;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.edu.agh.cast.importer.data.IRowContainerInfo;
import pl.edu.agh.cast.importer.data.IStringRow;
import pl.edu.agh.cast.importer.tokenizer.ack.AckTokenizer;
import pl.edu.agh.cast.importer.tokenizer.csv.CsvTokenizer;
import pl.edu.agh.cast.importer.tokenizer.fixedwidth.FixedWidthTokenizer;
import pl.edu.agh.cast.importer.tokenizer.xls.XlsTokenizer;
import pl.edu.agh.cast.importer.tokenizer.xlsx.XlsxTokenizer;
import pl.edu.agh.cast.importer.util.ImportDataRetriever;
import pl.edu.agh.cast.importer.util.ImporterStreamHolder;

/**
 * Each tokenizer configures itself on a file made here and reads its rows.
 */
public class TokenizersTest {

	/**
	 * Each test gets a fresh folder. newFile fails on a name already used in that folder, so the
	 * file names within one test must differ.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void csvSplitsOnTheDetectedDelimiterAndQualifier() throws IOException {
		// Semicolons separate the cells, and one quoted cell holds a semicolon. The quotes are
		// expected to be stripped and that semicolon kept inside the cell.
		List<List<String>> rows = read(new CsvTokenizer(), text("a.csv",
				"name;city", "Ann;\"Paris;FR\"", "Bob;Rome", "Eve;Oslo"));
		assertEquals(Arrays.asList(Arrays.asList("name", "city"), Arrays.asList("Ann", "Paris;FR"),
				Arrays.asList("Bob", "Rome"), Arrays.asList("Eve", "Oslo")), rows);
		// Commas are the delimiter here, although every quoted cell holds a semicolon. Detection
		// is expected to still pick the comma.
		rows = read(new CsvTokenizer(), text("b.csv", "name,city", "\"Ann;B\",\"Paris;FR\"", "Bob,Rome"));
		assertEquals(Arrays.asList("Ann;B", "Paris;FR"), rows.get(1));
	}

	@Test
	public void fixedWidthCutsAtTheSpaceColumns() throws IOException {
		// Every line has spaces at columns 3-5 and 11-12, so the cuts fall there. "Rome" is padded
		// to column 12, so the expected cell shows that trailing spaces are trimmed.
		List<List<String>> rows = read(new FixedWidthTokenizer(), text("a.txt",
				"Ann   Paris  12", "Bob   Rome   34", "Eve   Oslo   56"));
		assertEquals(Arrays.asList("Bob", "Rome", "34"), rows.get(1));
		assertEquals(3, rows.size());
	}

	@Test
	public void fixedWidthCutsAfterAOneCharacterFirstColumn() throws IOException {
		// Here the spaces common to all lines are columns 1-2 and 8-9. A first column only one
		// character wide ("B") is expected to stand as its own cell.
		List<List<String>> rows = read(new FixedWidthTokenizer(), text("b.txt",
				"A  Paris  12", "B  Rome   34", "C  Oslo   56"));
		assertEquals(Arrays.asList("B", "Rome", "34"), rows.get(1));
	}

	@Test
	public void fixedWidthLinesSkipALongRunOfBlankLines() throws IOException {
		// 200000 empty lines lie between two data lines. readRowsAsStringList is expected to
		// return only the two data lines, as raw unsplit text.
		List<String> lines = new ArrayList<String>();
		lines.add("Ann   Paris  12");
		lines.addAll(Collections.nCopies(200000, ""));
		lines.add("Bob   Rome   34");
		File file = text("c.txt", lines.toArray(new String[0]));
		FixedWidthTokenizer tokenizer = new FixedWidthTokenizer();
		ImporterStreamHolder holder = new ImporterStreamHolder(file.getPath());
		tokenizer.autoConfigure(holder);
		// Same call order as in read: configure, finish, then read through the retriever.
		tokenizer.finish();
		assertEquals(Arrays.asList("Ann   Paris  12", "Bob   Rome   34"),
				new ImportDataRetriever(holder, tokenizer).readRowsAsStringList(0));
	}

	@Test
	public void xlsReadsTheCellsOfTheSheet() throws IOException {
		// HSSFWorkbook writes the binary .xls format.
		List<List<String>> rows = read(new XlsTokenizer(), workbook(new HSSFWorkbook(), "a.xls"));
		assertEquals(Arrays.asList(Arrays.asList("name", "age"), Arrays.asList("Ann", "31")), rows);
	}

	@Test
	public void xlsxReadsTheCellsOfTheSheet() throws IOException {
		List<List<String>> rows = read(new XlsxTokenizer(), workbook(new XSSFWorkbook(), "a.xlsx"));
		assertEquals(Arrays.asList(Arrays.asList("name", "age"), Arrays.asList("Ann", "31")), rows);
	}

	@Test
	public void xlsxReadsInlineStringCells() throws IOException {
		// SXSSFWorkbook by default writes string cells inline instead of into a shared strings
		// table, so this covers the other way XLSX stores text.
		List<List<String>> rows = read(new XlsxTokenizer(), workbook(new SXSSFWorkbook(), "c.xlsx"));
		assertEquals(Arrays.asList(Arrays.asList("name", "age"), Arrays.asList("Ann", "31")), rows);
	}

	@Test
	public void xlsxListsEachSheetOnceAndReadsTheChosenOne() throws IOException {
		// "fruits" is created before the helper adds "people", so "people" is sheet index 1. That
		// matches the "selected-sheet" value of 1 set on the holder.
		XSSFWorkbook book = new XSSFWorkbook();
		book.createSheet("fruits").createRow(0).createCell(0).setCellValue("apple");
		ImporterStreamHolder holder = new ImporterStreamHolder(workbook(book, "b.xlsx").getPath());
		holder.setData("selected-sheet", 1);
		XlsxTokenizer tokenizer = new XlsxTokenizer();
		tokenizer.autoConfigure(holder);
		List<String> names = new ArrayList<String>();
		for (IRowContainerInfo sheet : tokenizer.getRowContainerInfoList()) {
			names.add(sheet.getName());
		}
		assertEquals(Arrays.asList("fruits", "people"), names);
		// Rows are taken from the tokenizer directly after autoConfigure. finish is called only
		// once reading is done.
		assertEquals(Arrays.asList("name", "age"), tokenizer.nextRow().asList());
		tokenizer.finish();
	}

	@Test
	public void ackReadsTheHeaderAndTheDataBetweenTheRules() throws IOException {
		// The dash runs of the rule line span columns 0-5, 8-17 and 20-24, and the data cells line
		// up with them. The lines before the column names and those after the closing rule are
		// expected to produce no rows.
		List<List<String>> rows = read(new AckTokenizer(), text("a.ack", "ORDER_ID 7", "",
				"NUMBER        DATE  CITY", "------  ----------  -----",
				"111     2020-01-02  Paris", "222     2020-01-03  Rome", "------", "END"));
		assertEquals(Arrays.asList(Arrays.asList("NUMBER", "DATE", "CITY"),
				Arrays.asList("111", "2020-01-02", "Paris"), Arrays.asList("222", "2020-01-03", "Rome")), rows);
	}

	/**
	 * Configuration, finish and reading use the same holder, so the retriever reads the file the
	 * tokenizer was configured on.
	 */
	private static List<List<String>> read(IImportTokenizer tokenizer, File file) throws IOException {
		ImporterStreamHolder holder = new ImporterStreamHolder(file.getPath());
		tokenizer.autoConfigure(holder);
		tokenizer.finish();
		List<List<String>> result = new ArrayList<List<String>>();
		for (IStringRow row : new ImportDataRetriever(holder, tokenizer).readRows(0)) {
			result.add(row.asList());
		}
		return result;
	}

	private File text(String name, String... lines) throws IOException {
		File file = folder.newFile(name);
		// Files.write ends every line, the last included, with the platform line separator.
		Files.write(file.toPath(), Arrays.asList(lines), StandardCharsets.UTF_8);
		return file;
	}

	/**
	 * Every value, "31" included, is set as a string, so both columns hold text cells.
	 * try-with-resources closes the stream after the workbook is written.
	 */
	private File workbook(Workbook workbook, String name) throws IOException {
		Sheet sheet = workbook.createSheet("people");
		Row header = sheet.createRow(0);
		header.createCell(0).setCellValue("name");
		header.createCell(1).setCellValue("age");
		Row row = sheet.createRow(1);
		row.createCell(0).setCellValue("Ann");
		row.createCell(1).setCellValue("31");
		File file = folder.newFile(name);
		try (OutputStream out = new FileOutputStream(file)) {
			workbook.write(out);
		}
		return file;
	}
}
