/*
 * Runs a full round trip through the persistence provider on a project file in a temporary folder.
 * Two data sets are saved, the second derived from the first, and the file is closed. The test
 * then checks that only the data file remains and reads the stored version through the version
 * manager. On reopening it compares property values, tags, parent, friends and original-element
 * links. Finally it renames one set, removes the other and reopens to check both changes. Each
 * phase is bracketed by openFile and closeFile on the static locator.
 */
package pl.edu.agh.cast.persistence.sqlite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.edu.agh.cast.CoreServiceLocator;
import pl.edu.agh.cast.data.model.DataSetDescriptor;
import pl.edu.agh.cast.data.model.ct.CustomType;
import pl.edu.agh.cast.data.model.property.MetaProperty;
import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.BigDecimalPropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.BooleanPropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.DatePropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.DoublePropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.IntegerPropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.TextPropertyType;
import pl.edu.agh.cast.data.model.util.CustomTypeUtil;
import pl.edu.agh.cast.data.persistence.CompatibilitySummary.DataSetVersion;
import pl.edu.agh.cast.data.persistence.IVersionManager;
import pl.edu.agh.cast.data.persistence.ObservablePersistenceProvider;
import pl.edu.agh.cast.data.persistence.PersistenceServicesLocator;
import pl.edu.agh.cast.tests.TestRegistry;

/**
 * Data sets are saved and read back through the provider the program uses, on a new
 * project data file: save, close, reopen and read back, rename, remove.
 */
public class DataSetPersistenceTest {

	/**
	 * JUnit creates a fresh folder for the test and deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void dataSetIsSavedReadBackRenamedAndRemoved() throws Exception {
		// Loads the data, core, SQLite, persistence and versioning contributions the provider and
		// version manager are built from.
		TestRegistry.load("005_data", "002_cast", "014_core", "029_sqlite", "006_persistence", "015_versioning"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		PersistenceServicesLocator.initialize();
		String path = new File(folder.getRoot(), PersistenceServicesLocator.getPersistenceFileName()).getPath();
		ObservablePersistenceProvider provider = CoreServiceLocator.getPersistenceProvider();
		// A LinkedHashMap sets the properties in insertion order, one value for each property type
		// registered in dataSet. The text value contains a comma and a space.
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		values.put("TEXT", "a, b"); //$NON-NLS-1$ //$NON-NLS-2$
		values.put("NUMBER", 7); //$NON-NLS-1$
		values.put("RATIO", 0.5); //$NON-NLS-1$
		// BigDecimal.equals also compares scale, so this must come back as 10.50, not 10.5.
		values.put("AMOUNT", new BigDecimal("10.50")); //$NON-NLS-1$ //$NON-NLS-2$
		values.put("FLAG", true); //$NON-NLS-1$
		values.put("WHEN", new Date(1000000L)); //$NON-NLS-1$

		PersistenceServicesLocator.openFile(path);
		TestDataSet original = dataSet("original", values, null); //$NON-NLS-1$
		TestDataSet dataSet = dataSet("derived", values, original); //$NON-NLS-1$
		// The original is saved first; the derived set's second element refers to one of its
		// elements.
		provider.saveDataSet(original, null);
		provider.saveDataSet(dataSet, null);
		PersistenceServicesLocator.closeFile();
		// After closing, the folder must hold the data file alone, with no journal or other file
		// beside it.
		assertArrayEquals(new String[] { PersistenceServicesLocator.getPersistenceFileName() }, folder.getRoot().list());
		// The compatibility check at project opening finds the stored version (TestDataSet has no
		// model metadata, so no version of it is current).
		IVersionManager versionManager = PersistenceServicesLocator.getVersionManager();
		versionManager.open(path);
		// Both stored sets are TestDataSet with TestElement elements, so the first unsupported
		// entry is enough to check type and element types.
		DataSetVersion stored = versionManager.checkCompatibility().getUnsupportedDataSets()[0].getSource();
		versionManager.close();
		assertEquals(TestDataSet.class.getName(), stored.getType());
		assertArrayEquals(new String[] { TestElement.class.getName() }, stored.getElementTypes());

		PersistenceServicesLocator.openFile(path);
		// Reading by id after reopening returns objects loaded from the file, not the ones saved.
		TestDataSet read = provider.getDataSet(dataSet.getId(), null);
		assertEquals("derived", read.getName()); //$NON-NLS-1$
		assertEquals(2, read.getElementCount());
		for (TestElement element : dataSet.getElements()) {
			TestElement readElement = read.getElement(element.getId());
			for (String name : values.keySet()) {
				// The property name is the failure message, so a mismatch names the property that
				// differs.
				assertEquals(name, element.getPropertyValue(name), readElement.getPropertyValue(name));
			}
			// The first tag contains a comma, so this also checks that tags are not split on it.
			assertArrayEquals(element.getTags(), readElement.getTags());
		}
		TestElement first = dataSet.getElements().iterator().next();
		// The friend's id, taken from the saved set, locates the matching element in the read set.
		TestElement second = read.getElement(first.getFriends().iterator().next().getId());
		// assertSame requires the parent link to resolve to the same instance held by the read
		// set.
		assertSame(read.getElement(first.getId()), second.getParent());
		assertEquals(Collections.singletonList(second), read.getElement(first.getId()).getFriends());
		// Ids are compared because the original elements are objects separate from those of this
		// set.
		assertEquals(original.getElements().iterator().next().getId(),
				second.getOriginalElements().iterator().next().getId());

		DataSetDescriptor descriptor = provider.getDataSetDescriptor(read.getId());
		descriptor.setName("renamed"); //$NON-NLS-1$
		provider.saveDataSetDescriptor(descriptor);
		// The original is removed even though the derived set refers to one of its elements.
		provider.removeDataSet(provider.getDataSet(original.getId(), null));
		PersistenceServicesLocator.closeFile();

		PersistenceServicesLocator.openFile(path);
		assertEquals(Arrays.asList("renamed"), names(provider)); //$NON-NLS-1$
		// The derived set keeps both elements after the original it refers to is removed.
		assertEquals(2, provider.getDataSet(dataSet.getId(), null).getElementCount());
		PersistenceServicesLocator.closeFile();
	}

	/**
	 * Two elements with custom properties of several types and tags; the first lists the second as
	 * a friend and is its parent; the second refers to the first element of the original.
	 */
	private static TestDataSet dataSet(String name, Map<String, Object> values, TestDataSet original) {
		TestDataSet dataSet = new TestDataSet();
		dataSet.setName(name);
		// The custom type is looked up by TestElement's identifier; registering the meta
		// properties on it lets the named property values below be set.
		CustomType customType = dataSet.getCustomType(CustomTypeUtil.getCTIdentifier(TestElement.class));
		register(customType, "TEXT", TextPropertyType.class); //$NON-NLS-1$
		register(customType, "NUMBER", IntegerPropertyType.class); //$NON-NLS-1$
		register(customType, "RATIO", DoublePropertyType.class); //$NON-NLS-1$
		register(customType, "AMOUNT", BigDecimalPropertyType.class); //$NON-NLS-1$
		register(customType, "FLAG", BooleanPropertyType.class); //$NON-NLS-1$
		register(customType, "WHEN", DatePropertyType.class); //$NON-NLS-1$
		TestElement first = new TestElement();
		TestElement second = new TestElement();
		dataSet.addElements(first, second);
		for (Map.Entry<String, Object> value : values.entrySet()) {
			first.setPropertyValue(value.getKey(), value.getValue());
		}
		// Only the text property of the second element is set, to the data set's name, so the two
		// sets differ there.
		second.setPropertyValue("TEXT", name); //$NON-NLS-1$
		first.setTags(new String[] { "x,y", "z" }); //$NON-NLS-1$ //$NON-NLS-2$
		second.setParent(first);
		// The friend is added straight to the collection getFriends returns.
		first.getFriends().add(second);
		if (original != null) {
			second.setOriginalElements(Collections.singletonList(original.getElements().iterator().next()));
		}
		return dataSet;
	}

	private static void register(CustomType customType, String name, Class<? extends java.lang.annotation.Annotation> type) {
		customType.registerMetaProperty(MetaProperty.builder().name(name).type(PropertyType.forType(type)).build());
	}

	private static java.util.List<String> names(ObservablePersistenceProvider provider) {
		java.util.List<String> names = new java.util.ArrayList<String>();
		// Collects names in the order the provider lists descriptors.
		for (DataSetDescriptor descriptor : provider.getDataSetDescriptors()) {
			names.add(descriptor.getName());
		}
		return names;
	}
}
