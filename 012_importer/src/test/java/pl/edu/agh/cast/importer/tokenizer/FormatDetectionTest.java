/*
 * Writes small text files and two-sheet workbooks into a temporary folder and passes their paths
 * to ImportTokenizerMatcher.match, which returns a tokenizer or null. The tests check which
 * tokenizer class is chosen for each file. They also check that a returned spreadsheet tokenizer
 * keeps its own configuration, and that a file without columns matches nothing.
 */
package pl.edu.agh.cast.importer.tokenizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.edu.agh.cast.importer.tokenizer.ack.AckTokenizer;
import pl.edu.agh.cast.importer.tokenizer.csv.CsvTokenizer;
import pl.edu.agh.cast.importer.tokenizer.fixedwidth.FixedWidthTokenizer;
import pl.edu.agh.cast.importer.tokenizer.xls.AbstractSpreadsheetTokenizer;
import pl.edu.agh.cast.importer.tokenizer.xls.XlsTokenizer;
import pl.edu.agh.cast.importer.tokenizer.xlsx.XlsxTokenizer;

/**
 * The format of a file is told from its header bytes, its first line, its extension or, failing
 * that, the tokenizer that fills most columns.
 */
public class FormatDetectionTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void recognizesEachFormat() throws IOException {
		String[] csv = { "name;city;age", "Ann;Paris;31", "Bob;Rome;42" };
		assertEquals(CsvTokenizer.class, match(text("a.csv", csv)).getClass());
		// The .dat extension does not stop the semicolon-separated content from being read as CSV.
		assertEquals(CsvTokenizer.class, match(text("a.dat", csv)).getClass());
		assertEquals(FixedWidthTokenizer.class,
				match(text("a.txt", "Ann   Paris  12", "Bob   Rome   34", "Eve   Oslo   56")).getClass());
		// A first line, a line of column names and a dashed line above the data choose
		// AckTokenizer despite the .csv name.
		assertEquals(AckTokenizer.class, match(text("a.csv", "ORDER_ID 7", "A  B", "------", "1  2")).getClass());
		assertEquals(XlsTokenizer.class, match(workbook(new HSSFWorkbook(), "a.xls")).getClass());
		// A .bin name still gives XlsxTokenizer, so the workbook is told from its content.
		assertEquals(XlsxTokenizer.class, match(workbook(new XSSFWorkbook(), "a.bin")).getClass());
	}

	@Test
	public void spreadsheetTokenizersAreNotSharedBetweenFiles() throws IOException {
		IImportTokenizer first = match(workbook(new HSSFWorkbook(), "a.xls"));
		// Sheet 1 is chosen on the first tokenizer. Matching a second file must not hand back this
		// same configured instance, so the choice survives.
		first.getConfig().put(AbstractSpreadsheetTokenizer.SELECTED_SHEET_PARAM, 1);
		match(workbook(new HSSFWorkbook(), "b.xls"));
		assertEquals(1, first.getConfig().get(AbstractSpreadsheetTokenizer.SELECTED_SHEET_PARAM));
	}

	@Test
	public void aFileOfOneColumnMatchesNoTokenizer() throws IOException {
		// Each line is a single word, so no tokenizer finds columns to fill.
		assertSame(null, match(text("a.txt", "one", "two", "three")));
	}

	private static IImportTokenizer match(File file) {
		return ImportTokenizerMatcher.match(file.getPath());
	}

	private File text(String name, String... lines) throws IOException {
		File file = folder.newFile();
		// newFile gives a unique name. Appending the wanted name keeps its extension last and lets
		// one test use a.csv twice.
		File named = new File(file.getParentFile(), file.getName() + "-" + name);
		Files.write(named.toPath(), Arrays.asList(lines), StandardCharsets.UTF_8);
		return named;
	}

	private File workbook(Workbook workbook, String name) throws IOException {
		// Two sheets make a sheet index of 1 valid; each sheet has the header row name, city.
		for (int i = 0; i < 2; i++) {
			Row row = workbook.createSheet("sheet" + i).createRow(0);
			row.createCell(0).setCellValue("name");
			row.createCell(1).setCellValue("city");
		}
		File file = folder.newFile(name);
		try (OutputStream out = new FileOutputStream(file)) {
			workbook.write(out);
		}
		return file;
	}
}
