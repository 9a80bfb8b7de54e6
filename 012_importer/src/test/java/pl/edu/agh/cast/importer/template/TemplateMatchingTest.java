/*
 * Writes a three-line CSV file and sets a CsvTokenizer up from it. It builds templates that each
 * map the name and city columns into ImportedElement through one PropertyReader.
 * TemplateMatcher.match tries each template whose tokenizer fits the file and returns its score.
 * TemplateSorter then orders the templates by those scores.
 */
package pl.edu.agh.cast.importer.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.common.collect.ImmutableMap;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.edu.agh.cast.data.model.property.validator.IntegerPropertyValidator;
import pl.edu.agh.cast.data.model.util.CustomTypeUtil;
import pl.edu.agh.cast.importer.config.ImportConfig;
import pl.edu.agh.cast.importer.converter.DataSetImportConverter;
import pl.edu.agh.cast.importer.converter.PropertyReader;
import pl.edu.agh.cast.importer.converter.ReaderMap;
import pl.edu.agh.cast.importer.data.ImportedElement;
import pl.edu.agh.cast.importer.template.matcher.TemplateMatchResult;
import pl.edu.agh.cast.importer.template.matcher.TemplateMatcher;
import pl.edu.agh.cast.importer.template.matcher.TemplateSorter;
import pl.edu.agh.cast.importer.tokenizer.IImportTokenizer;
import pl.edu.agh.cast.importer.tokenizer.csv.CsvTokenizer;
import pl.edu.agh.cast.importer.tokenizer.xls.XlsTokenizer;
import pl.edu.agh.cast.importer.util.ImporterStreamHolder;
import pl.edu.agh.cast.tests.TestRegistry;

/**
 * Saved templates are tried on the file: each is scored by the rows its converter reads, and
 * templates of another spreadsheet format are not tried.
 */
public class TemplateMatchingTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void registry() {
		// The templates use types of both modules, so both registries are loaded.
		TestRegistry.load("005_data", "012_importer");
	}

	@Test
	public void templatesAreScoredByTheRowsTheyRead() throws IOException {
		File file = folder.newFile("people.csv");
		Files.write(file.toPath(), Arrays.asList("name;city", "Ann;Paris", "Bob;Rome"), StandardCharsets.UTF_8);
		ImporterStreamHolder holder = new ImporterStreamHolder(file.getPath());
		CsvTokenizer tokenizer = new CsvTokenizer();
		// autoConfigure reads the file to set the tokenizer up, and finish is called after it,
		// before matching.
		tokenizer.autoConfigure(holder);
		tokenizer.finish();

		ImportTemplate byName = template("by name", tokenizer, new PropertyReader("NAME", "[name]"));
		ImportTemplate byCity = template("by city", tokenizer,
				new PropertyReader("NAME", "[city]", null, new IntegerPropertyValidator()));
		ImportTemplate ofXls = template("of xls", new XlsTokenizer(), new PropertyReader("NAME", "[name]"));

		Map<ImportTemplate, TemplateMatchResult> results = TemplateMatcher.match(holder,
				Arrays.asList(byCity, byName, ofXls), tokenizer);
		// Both rows hold a plain name, so byName reads all of them.
		assertEquals(1.0, results.get(byName).getAccuracy(), 1e-9);
		// no city is a number: the fixes empty both values, one row then duplicates the other
		assertEquals(0.05, results.get(byCity).getAccuracy(), 1e-9);
		// ofXls uses a spreadsheet tokenizer while the file is CSV, so it is not tried and has no
		// result.
		assertFalse(results.containsKey(ofXls));

		List<ImportTemplate> sorted = Arrays.asList(byCity, byName);
		Collections.sort(sorted, new TemplateSorter(results));
		// byName comes first although it was listed second, because the sorter puts the better
		// score first.
		assertEquals(byName, sorted.get(0));
	}

	private static ImportTemplate template(String name, IImportTokenizer tokenizer, PropertyReader reader) {
		ReaderMap readers = new ReaderMap();
		readers.put(reader);
		DataSetImportConverter converter = new DataSetImportConverter();
		// The converter creates elements of ImportedElement's own custom type, which has the NAME
		// property.
		converter.setConfigMap(CustomTypeUtil.getCTIdentifier(ImportedElement.class), readers);
		// The column mapping follows the file's header, with name at 0 and city at 1.
		return new ImportTemplate(new ImportConfig(tokenizer, converter, ImmutableMap.of("name", 0, "city", 1), 1,
				null), name, null);
	}
}
