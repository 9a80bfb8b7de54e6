/*
 * Saves three data sets into a fresh project file before every test: "calls", "selection" (which
 * names "calls" as its original) and "other", each with two elements. The tests then build the
 * dependency graph from the source data context and run the exporter into a second file, checking
 * what is copied and which references survive. Descriptors are found by name once saving is done.
 * hide() changes a descriptor's status and stores it back, so graphs built afterwards see it.
 * export() is the only step that opens the target file, and close() shuts whichever files were
 * opened.
 */
package pl.edu.agh.cast.project.exporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.edu.agh.cast.Activator;
import pl.edu.agh.cast.data.model.DataSetDescriptor;
import pl.edu.agh.cast.data.model.DataSetStatus;
import pl.edu.agh.cast.data.model.IDataContext;
import pl.edu.agh.cast.data.persistence.IDataAccessServices;
import pl.edu.agh.cast.importer.data.ImportedDataSet;
import pl.edu.agh.cast.importer.data.ImportedElement;
import pl.edu.agh.cast.project.exporter.dependency.graph.DataSetDependencyGraphProvider;
import pl.edu.agh.cast.tests.TestRegistry;

/**
 * The data-set dependency graph and the exporter that follows it, on two project data files: a
 * data set derived from another references it; removed (hidden) data sets are left out; the copy
 * keeps the references between the data sets it copies and drops the others.
 */
public class DependencyGraphTest {

	/**
	 * TemporaryFolder supplies an empty directory for each test, so source.data and target.data
	 * never carry rows over from an earlier test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private IDataAccessServices source;

	/**
	 * Stays null unless the test calls export(), which is why close() checks it.
	 */
	private IDataAccessServices target;

	private DataSetDescriptor original;

	private DataSetDescriptor derived;

	private DataSetDescriptor other;

	@BeforeClass
	public static void registry() {
		TestRegistry.load("005_data", "012_importer", "002_cast", "014_core", "029_sqlite", "006_persistence",
				"015_versioning");
	}

	@Before
	public void dataSets() throws Exception {
		source = open("source.data");
		ImportedDataSet calls = dataSet("calls");
		ImportedDataSet selection = dataSet("selection");
		// This link is the only one made, so it is the only edge the graph and the copy can
		// contain.
		selection.setOriginalDataSets(Collections.singletonList(calls));
		for (ImportedDataSet dataSet : Arrays.asList(calls, selection, dataSet("other"))) {
			source.getPersistenceProvider().saveDataSet(dataSet, null);
		}
		// Lookups come after saving because the descriptors are read from the data context, not
		// from the imported objects.
		original = descriptor("calls");
		derived = descriptor("selection");
		other = descriptor("other");
	}

	@After
	public void close() {
		source.close();
		if (target != null) {
			target.close();
		}
	}

	@Test
	public void eachDataSetMapsToTheDataSetsItReferences() {
		// false keeps hidden data sets, both as keys and as dependencies.
		Map<DataSetDescriptor, Collection<DataSetDescriptor>> graph = graph(false);
		assertEquals(new HashSet<DataSetDescriptor>(Arrays.asList(original, derived, other)), graph.keySet());
		assertEquals(Arrays.asList(original), graph.get(derived));
		// A data set with no originals still gets a key, mapped to an empty collection.
		assertTrue(graph.get(original).isEmpty());
	}

	@Test
	public void hiddenDataSetsAreNoEntriesAndVisibleOnlyDropsThemAsDependencies() {
		hide(original);
		assertEquals(new HashSet<DataSetDescriptor>(Arrays.asList(derived, other)), graph(true).keySet());
		assertTrue(graph(true).get(derived).isEmpty());
		assertEquals(Arrays.asList(original), graph(false).get(derived));
	}

	@Test
	public void cancelledProgressGivesNoGraph() {
		NullProgressMonitor monitor = new NullProgressMonitor();
		// A monitor cancelled before the call yields null rather than a partial map.
		monitor.setCanceled(true);
		assertNull(new DataSetDependencyGraphProvider(source.getDataContext(), false).constructDependencyGraph(monitor));
	}

	@Test
	public void dataSetsAreCopiedWithTheReferencesBetweenThem() throws Exception {
		// All three are exported: three descriptors, the one derived-to-original reference, and
		// derived's two elements from dataSet().
		IDataContext copy = export(source.getDataContext().getDataSetDescriptors(), true);
		assertEquals(3, copy.getDataSetDescriptors().size());
		assertEquals(1, copy.getExternalReferences(derived.getId(), original.getId()).size());
		assertEquals(2, copy.getDataSet(derived.getId(), null).getElementCount());
	}

	@Test
	public void referencesToDataSetsLeftOutAreDropped() throws Exception {
		// Only derived is copied, so its reference to the uncopied original has nowhere to point
		// and is dropped.
		IDataContext copy = export(Arrays.asList(derived), true);
		assertEquals(Arrays.asList(derived), copy.getDataSetDescriptors());
		assertTrue(copy.getExternalReferences().isEmpty());
	}

	@Test
	public void hiddenDataSetsAreCopiedWithoutReferencesByAVisibleOnlyExport() throws Exception {
		hide(original);
		// The hidden original is requested too: it can be found by id, yet only derived is listed,
		// and no reference is kept.
		IDataContext copy = export(Arrays.asList(original, derived), true);
		assertEquals(Arrays.asList(derived), copy.getDataSetDescriptors());
		assertEquals(original, copy.getDataSetDescriptorById(original.getId()));
		assertTrue(copy.getExternalReferences().isEmpty());
	}

	@Test(expected = IllegalArgumentException.class)
	public void aDataSetUnknownToTheSourceIsRejected() throws Exception {
		// A descriptor with original's type but the name "elsewhere" that was never saved to the
		// source.
		export(Arrays.asList(new DataSetDescriptor(original.getType(), "elsewhere")), true);
	}

	private IDataContext export(Collection<DataSetDescriptor> descriptors, boolean visibleOnly) throws Exception {
		// Opens target.data anew on each call; each test calls export at most once.
		target = open("target.data");
		new ProjectDataSetsExporter(source.getDataContext(), new DataSetDependencyGraphProvider(source
				.getDataContext(), visibleOnly), null).export(descriptors, target.getDataContext(), null);
		return target.getDataContext();
	}

	private Map<DataSetDescriptor, Collection<DataSetDescriptor>> graph(boolean visibleOnly) {
		return new DataSetDependencyGraphProvider(source.getDataContext(), visibleOnly).constructDependencyGraph(null);
	}

	private void hide(DataSetDescriptor descriptor) {
		// Only the descriptor object changes here; updateDataSetDescriptor stores the status in
		// the source context that the graph provider reads.
		descriptor.setStatus(DataSetStatus.HIDDEN);
		source.getDataContext().updateDataSetDescriptor(descriptor);
	}

	private DataSetDescriptor descriptor(String name) {
		for (DataSetDescriptor descriptor : source.getDataContext().getDataSetDescriptors()) {
			if (name.equals(descriptor.getName())) {
				return descriptor;
			}
		}
		// The error message is the name that matched no descriptor.
		throw new AssertionError(name);
	}

	private IDataAccessServices open(String file) throws Exception {
		IDataAccessServices services = Activator.createDataAccessServices();
		services.open(new File(tmp.getRoot(), file).getPath());
		return services;
	}

	private static ImportedDataSet dataSet(String name) {
		ImportedDataSet dataSet = new ImportedDataSet();
		dataSet.setName(name);
		for (String row : new String[] { "a", "b" }) {
			ImportedElement element = new ImportedElement();
			element.setName(row);
			dataSet.addElement(element);
		}
		return dataSet;
	}
}
