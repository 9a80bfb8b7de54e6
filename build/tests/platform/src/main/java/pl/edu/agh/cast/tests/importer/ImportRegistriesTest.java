/*
 * Runs the template and tokenizer registries against the program's real configuration. The first
 * test builds an import configuration by hand from a small semicolon-separated file: the tokenizer
 * configures itself from the file, the converter maps one property from the city column, and one
 * registry saves a template whose name System.nanoTime makes unique. New registries are then
 * created to show the template is read back from storage, fully matches the same file, and is gone
 * after removal. The second test checks the order of the registered formats and that each has an
 * icon.
 */
package pl.edu.agh.cast.tests.importer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.google.common.collect.ImmutableMap;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.edu.agh.cast.importer.config.ImportConfig;
import pl.edu.agh.cast.importer.converter.DataSetImportConverter;
import pl.edu.agh.cast.importer.converter.PropertyReader;
import pl.edu.agh.cast.importer.converter.ReaderMap;
import pl.edu.agh.cast.importer.template.ImportTemplate;
import pl.edu.agh.cast.importer.template.TemplateRegistry;
import pl.edu.agh.cast.importer.template.matcher.TemplateMatcher;
import pl.edu.agh.cast.importer.template.xml.XmlTemplateSerializer;
import pl.edu.agh.cast.importer.tokenizer.csv.CsvTokenizer;
import pl.edu.agh.cast.importer.tokenizer.registry.TokenizerReference;
import pl.edu.agh.cast.importer.tokenizer.registry.TokenizerRegistry;
import pl.edu.agh.cast.importer.tokenizer.xlsx.XlsxTokenizer;
import pl.edu.agh.cast.importer.util.ImporterStreamHolder;

/**
 * The importer's registries in the running program: a template saved after an import is read
 * back from the workspace by a new registry and scored on a like file; the file formats are
 * offered by their names and icons.
 */
public class ImportRegistriesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void savedTemplatesAreReadBackAndMatched() throws Exception {
		File file = tmp.newFile("people.csv"); //$NON-NLS-1$
		// A header line and two data rows, separated by semicolons.
		Files.write(file.toPath(), Arrays.asList("name;city", "Ann;Paris", "Bob;Rome"), StandardCharsets.UTF_8); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		ImporterStreamHolder holder = new ImporterStreamHolder(file.getPath());
		CsvTokenizer tokenizer = new CsvTokenizer();
		// The tokenizer reads the holder to detect its own settings and is finished before the
		// template uses it.
		tokenizer.autoConfigure(holder);
		tokenizer.finish();
		ReaderMap readers = new ReaderMap();
		// One reader fills the TEXT property from the city column.
		readers.put(new PropertyReader("TEXT", "[city]")); //$NON-NLS-1$ //$NON-NLS-2$
		DataSetImportConverter converter = new DataSetImportConverter();
		converter.setConfigMap("ct://import/default/typed", readers); //$NON-NLS-1$
		String name = "registry test " + System.nanoTime(); //$NON-NLS-1$

		TemplateRegistry registry = new TemplateRegistry(new XmlTemplateSerializer());
		registry.initialize();
		registry.put(new ImportTemplate(new ImportConfig(tokenizer, converter, ImmutableMap.of("name", 0, "city", 1), //$NON-NLS-1$ //$NON-NLS-2$
				1, null), name, null));
		try {
			// A second registry initialized from storage shows the template was persisted and not
			// only held in the first registry's memory.
			TemplateRegistry read = new TemplateRegistry(new XmlTemplateSerializer());
			read.initialize();
			ImportTemplate template = read.get(name);
			// The converter read back must hold the same configuration keys as the one saved.
			assertEquals(converter.getConfiguration().keySet(),
					((DataSetImportConverter) template.getConfig().getConverter()).getConfiguration().keySet());
			// The file scored against its own template must give accuracy 1.0, with a tolerance of
			// 1e-9 for the floating-point comparison.
			assertEquals(1.0, TemplateMatcher.match(holder, Collections.singletonList(template), tokenizer)
					.get(template).getAccuracy(), 1e-9);
		} finally {
			// Removed in finally so a failed assertion leaves no test template in the workspace.
			registry.remove(name);
		}
		TemplateRegistry afterRemoval = new TemplateRegistry(new XmlTemplateSerializer());
		afterRemoval.initialize();
		assertFalse(afterRemoval.contains(name));
	}

	@Test
	public void fileFormatsAreOfferedByName() {
		List<String> names = new ArrayList<String>();
		for (TokenizerReference tokenizer : TokenizerRegistry.getInstance().getTokenizers()) {
			// getImageData(100) asks for the icon at 100 percent zoom; a null result fails the
			// test.
			assertNotNull(tokenizer.getIcon().getImageData(100));
			names.add(tokenizer.getName());
		}
		// The formats must come in this exact order.
		assertEquals(Arrays.asList("CSV", "Fixed width", "XLS", "XLSX", "ACK"), names); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		// Looking a format up by its tokenizer class gives the same entry the list names XLSX.
		assertEquals("XLSX", TokenizerRegistry.getInstance().getTokenizer(XlsxTokenizer.class).getName()); //$NON-NLS-1$
	}
}
