package pl.edu.agh.cast.ui.importer.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.edu.agh.cast.CoreServiceLocator;
import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.Type;
import pl.edu.agh.cast.data.model.projection.ColumnProjection;
import pl.edu.agh.cast.data.model.projection.DataSetProjection;
import pl.edu.agh.cast.data.model.projection.PropertyPath;
import pl.edu.agh.cast.data.model.property.validator.TextPropertyValidator;
import pl.edu.agh.cast.data.model.registry.CustomTypeTemplateRegistry;
import pl.edu.agh.cast.data.persistence.PersistenceServicesLocator;
import pl.edu.agh.cast.importer.config.ImportConfig;
import pl.edu.agh.cast.importer.data.IStringRow;
import pl.edu.agh.cast.importer.log.ImportLogger;
import pl.edu.agh.cast.importer.process.ImportProcess;
import pl.edu.agh.cast.importer.template.ITemplateManager;
import pl.edu.agh.cast.importer.tokenizer.csv.CsvTokenizer;
import pl.edu.agh.cast.importer.util.ImportDataRetriever;
import pl.edu.agh.cast.importer.util.ImporterStreamHolder;
import pl.edu.agh.cast.tests.TestRegistry;
import pl.edu.agh.cast.ui.importer.config.util.PropertyValueAutoconfigurator;
import pl.edu.agh.cast.ui.importer.preview.PreviewTableComposite;
import pl.edu.agh.cast.ui.importer.template.TemplateChangeNameDialog;
import pl.edu.agh.cast.ui.importer.util.TableContentProvider;
import pl.edu.agh.cast.ui.swt.table.SwtTableComposite;
import pl.edu.agh.cast.ui.util.AdaptedProgressMonitor;

/**
 * A CSV file is imported the way the mapping dialog runs it: the importer's configuration maps
 * columns to properties, its converter goes into the import process, and the data set it yields,
 * saved in the project, holds one element per data row; the template it may be saved as is renamed
 * only to a usable name.
 */
public class CsvImportTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private ImporterStreamHolder holder;

	private CsvTokenizer tokenizer;

	private List<IStringRow> rows;

	@BeforeClass
	public static void registry() {
		TestRegistry.load("005_data", "012_importer", "002_cast", "014_core", "029_sqlite", "006_persistence",
				"015_versioning");
	}

	@Test
	public void csvRowsBecomeElementsWithTheMappedValues() throws Exception {
		TableContentProvider table = table("Name;City", "Ann;Paris", "Bob;Rome");
		DataSetImporterFactory factory = new DataSetImporterFactory();
		GraphConfig config = factory.createGraphConfig();
		ElementConfig element = config.getElement(factory.getInitiallySelectedElementID());
		config.addUserProperty(element.getType().getId(), "CITY", "City");
		map(element.getProperty("NAME"), "[Name]", table);
		map(element.getProperty("CITY"), "[City]", table);
		assertNull(factory.createConfigurationChecker().check(config));

		List<String> values = new ArrayList<String>();
		IDataSet<?> dataSet = importAndReadBack(factory, config, table);
		for (IElement row : dataSet.getElements()) {
			assertEquals(element.getType().getId(), row.getCustomType().getId());
			values.add(row.getPropertyValue("NAME") + " " + Arrays.toString((String[]) row.getPropertyValue("CITY")));
		}
		assertEquals(Arrays.asList("Ann [Paris]", "Bob [Rome]"), values);

		// The preview shows the stored data set in a projection of the mapped type.
		Shell shell = new Shell(Display.getDefault());
		PreviewTableComposite preview = new PreviewTableComposite(shell, SWT.NONE);
		preview.setDataSet(dataSet);
		preview.setDataSetTableProjection(new DataSetProjection("p", "p", Type.fromClass(IDataSet.class), element.getType()
				.getId(), Arrays.asList(new ColumnProjection(new PropertyPath("NAME"), "Name", new TextPropertyValidator()))));
		Table shown = ((SwtTableComposite) preview.getChildren()[0]).getSwtTable();
		assertEquals(2, shown.getItemCount());
		assertEquals("Ann", shown.getItem(0).getText(0));
		shell.dispose();
	}

	/**
	 * The import type with typed properties, chosen on the mapping page, keeps numbers, dates and
	 * yes/no values typed in the saved data set.
	 */
	@Test
	public void columnsMappedToTypedPropertiesKeepTheirTypes() throws Exception {
		TableContentProvider table = table("Born;Score;Count;Active", "2001-03-14;12.5;3;true");
		DataSetImporterFactory factory = new DataSetImporterFactory();
		GraphConfig config = factory.createGraphConfig();
		ElementConfig element = config.getElement(factory.getInitiallySelectedElementID());
		element.setType(CustomTypeTemplateRegistry.getInstance().getCustomTypeTemplate("ct://import/default/typed"));
		map(element.getProperty("DATE"), "[Born]", table);
		map(element.getProperty("NUMBER"), "[Score]", table);
		map(element.getProperty("INTEGER"), "[Count]", table);
		map(element.getProperty("BOOLEAN"), "[Active]", table);

		IElement row = importAndReadBack(factory, config, table).getElements().iterator().next();
		assertEquals(new GregorianCalendar(2001, 2, 14).getTime(), row.getPropertyValue("DATE"));
		assertEquals(12.5, row.getPropertyValue("NUMBER"));
		assertEquals(3, row.getPropertyValue("INTEGER"));
		assertEquals(Boolean.TRUE, row.getPropertyValue("BOOLEAN"));
	}

	/**
	 * In the mapping table the generated header heads the rows only while no row is the header, and
	 * it names each column once however often the header is changed.
	 */
	@Test
	public void mappingTableShowsTheGeneratedHeaderOnlyWithoutARealOne() throws Exception {
		TableContentProvider table = table("Name;City", "Ann;Paris", "Bob;Rome");
		table.setHeader(null);
		table.setHeader(rows.get(0));
		assertEquals(rows, table.getContainersWithAdditionalHeader());
		table.setHeader(null);
		List<?> shown = table.getContainersWithAdditionalHeader();
		assertEquals(rows.size() + 1, shown.size());
		assertEquals(2, ((IStringRow) shown.get(0)).size());
	}

	/** The template rename dialog with its controls made but not opened; "Bank" is taken. */
	private static class RenameDialog extends TemplateChangeNameDialog {

		RenameDialog(Shell parent) {
			super(parent, (ITemplateManager) Proxy.newProxyInstance(ITemplateManager.class.getClassLoader(),
					new Class<?>[] { ITemplateManager.class }, (p, m, a) -> "Bank".equals(a[0])), "Old");
			createControls();
		}

		boolean accepts(String text) {
			valueText.setText(text);
			return okButton.getEnabled();
		}
	}

	/** A saved template is renamed only to a name that is neither blank nor taken. */
	@Test
	public void templateRenameRefusesBlankAndTakenNames() {
		Shell shell = new Shell(Display.getDefault());
		RenameDialog dialog = new RenameDialog(shell);
		assertFalse(dialog.accepts("   "));
		assertFalse(dialog.accepts(" Bank "));
		assertTrue(dialog.accepts("Bank 2"));
		shell.dispose();
	}

	/** The rows of a CSV file, the first one the header as the user sets it in the mapping table. */
	private TableContentProvider table(String... lines) throws Exception {
		File file = folder.newFile();
		Files.write(file.toPath(), Arrays.asList(lines), StandardCharsets.UTF_8);
		holder = new ImporterStreamHolder(file.getPath());
		tokenizer = new CsvTokenizer();
		tokenizer.autoConfigure(holder);
		tokenizer.finish();
		rows = new ImportDataRetriever(holder, tokenizer).readRows(0);
		TableContentProvider table = new TableContentProvider(rows, Collections.<Integer> emptySet(), 1, false);
		table.getProjection();
		return table;
	}

	/**
	 * Runs the import the way the mapping dialog does, saves the data set as the dialog saves it and
	 * reads it back from the project file.
	 */
	private IDataSet<?> importAndReadBack(DataSetImporterFactory factory, GraphConfig config,
			TableContentProvider table) throws Exception {
		ImportConfig importConfig = new ImportConfig(tokenizer, factory.createConverter(config), table
				.getNameIndexMapping().getMap(), table.getHeaderIndex(), table.getIgnoredRows());
		ImportProcess process = new ImportProcess(importConfig, holder, rows, new ImportLogger());
		process.initialize(new AdaptedProgressMonitor());
		process.applyDefaultFixes(process.validate(new AdaptedProgressMonitor()));
		process.beginResume(true);

		IDataSet<?> imported = (IDataSet<?>) process.getResult();
		PersistenceServicesLocator.initialize();
		String path = new File(folder.newFolder(), PersistenceServicesLocator.getPersistenceFileName()).getPath();
		PersistenceServicesLocator.openFile(path);
		CoreServiceLocator.getPersistenceProvider().saveDataSet(imported, null);
		PersistenceServicesLocator.closeFile();
		PersistenceServicesLocator.openFile(path);
		IDataSet<?> read = CoreServiceLocator.getPersistenceProvider().getDataSet(imported.getId(), null);
		PersistenceServicesLocator.closeFile();
		return read;
	}

	private static void map(PropertyConfig property, String pattern, TableContentProvider table) {
		property.setValue(pattern);
		property.setValidationReport(PropertyValueAutoconfigurator.validateValue(table, pattern, null,
				property.getType(), new AdaptedProgressMonitor()));
	}
}
