/*
 * Tests the strategies that merge elements from two data sets holding types with the same ids. It
 * covers three ways of picking result types from a mixed set, and the per-property merge of
 * element values with ignored properties and per-type overrides. It also covers the merge of type
 * settings, and CTMerger writing merged settings into a target data set. Every test starts from
 * fresh data sets built by createTypes.
 */
package pl.edu.agh.cast.data.model.merge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static pl.edu.agh.cast.data.model.merge.ModelFixture.element;
import static pl.edu.agh.cast.data.model.merge.ModelFixture.root;
import static pl.edu.agh.cast.data.model.merge.ModelFixture.subtype;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.ct.CustomType;
import pl.edu.agh.cast.data.model.merge.ModelFixture.DataSet;
import pl.edu.agh.cast.data.model.merge.ct.CTMerger;
import pl.edu.agh.cast.data.model.merge.ct.CTSettingsMergeReport;
import pl.edu.agh.cast.data.model.merge.ct.CustomTypeSettingsMergeStrategy;
import pl.edu.agh.cast.data.model.merge.ct.MPMergeStrategy;
import pl.edu.agh.cast.data.model.merge.elements.CTMergeReport;
import pl.edu.agh.cast.data.model.merge.elements.CommonCTMergeStrategy;
import pl.edu.agh.cast.data.model.merge.elements.CommonParentCTMergeStrategy;
import pl.edu.agh.cast.data.model.merge.elements.ElementsMergeReport;
import pl.edu.agh.cast.data.model.merge.elements.LowestInHierarchyCTMergeStrategy;
import pl.edu.agh.cast.data.model.merge.elements.PropertyValuesElementsMergeStrategy;
import pl.edu.agh.cast.data.model.merge.values.CommonValueMergeStrategy;
import pl.edu.agh.cast.data.model.merge.values.JoinDistinctValuesMergeStrategy;
import pl.edu.agh.cast.data.model.property.MetaProperty;
import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.IntegerPropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.TextPropertyType;

/**
 * Choosing the custom types of merged elements, and merging their property values.
 */
public class MergeStrategiesTest {

	/** In each data set: person -> employee (and in the first also place), all under the root. */
	private CustomType person1, employee1, place1, person2, employee2;

	private DataSet ds1, ds2;

	/**
	 * Runs before each test, so changes such as the display name or the extra type in ds2 do not
	 * reach other tests.
	 */
	@Before
	public void createTypes() {
		ds1 = ModelFixture.dataSet();
		// Two separate data sets, so types with equal ids are distinct objects, e.g. person1 and
		// person2.
		ds2 = ModelFixture.dataSet();
		person1 = subtype(ds1, "ct://test/person", root(ds1), "NAME", "CITY");
		employee1 = subtype(ds1, "ct://test/employee", person1, "FIRM");
		place1 = subtype(ds1, "ct://test/place", root(ds1));
		person2 = subtype(ds2, "ct://test/person", root(ds2), "NAME", "CITY");
		employee2 = subtype(ds2, "ct://test/employee", person2, "FIRM");
	}

	private static Set<CustomType> set(CustomType... types) {
		return new HashSet<CustomType>(Arrays.asList(types));
	}

	@Test
	public void commonStrategyNeedsOneTypeId() {
		// Equal ids in both data sets merge without conflict, and both inputs are kept.
		assertEquals(set(person1, person2), new CommonCTMergeStrategy().merge(set(person1, person2)).getResultTypes());
		// Different ids, person and employee, cannot share one type, so both are reported.
		CTMergeReport conflict = new CommonCTMergeStrategy().merge(set(person1, employee2));
		assertTrue(conflict.isConflicted());
		assertEquals(set(person1, employee2), conflict.getConflictedTypes());
	}

	@Test
	public void lowestStrategyTakesTheSubtypeInEachDataSet() {
		// employee is lower than person, so the result holds employee from each data set,
		// including employee1, which was not given.
		assertEquals(set(employee1, employee2), new LowestInHierarchyCTMergeStrategy().merge(set(person1, employee2))
				.getResultTypes());
		// Neither type descends from the other, so there is no lowest one.
		assertTrue(new LowestInHierarchyCTMergeStrategy().merge(set(employee1, place1)).isConflicted());
	}

	@Test
	public void commonParentStrategyTakesTheAncestorInEachDataSet() {
		// person is the ancestor and is taken from both data sets.
		assertEquals(set(person1, person2), new CommonParentCTMergeStrategy().merge(set(person1, employee2))
				.getResultTypes());
		assertEquals(set(place1, employee1), new CommonParentCTMergeStrategy().merge(set(place1, employee1))
				.getConflictedTypes());
	}

	@Test
	public void elementValuesMergeOrConflictPerProperty() {
		// The trailing space must not cause a conflict: the merged NAME is expected as plain
		// Kowalski.
		IElement a = element(ds1, employee1, "NAME", "Kowalski ", "CITY", "Krakow", "FIRM", "AGH");
		IElement b = element(ds2, person2, "NAME", "Kowalski", "CITY", "Warszawa");
		PropertyValuesElementsMergeStrategy strategy = new PropertyValuesElementsMergeStrategy(
				new CommonValueMergeStrategy());
		// FIRM is skipped, so only NAME and CITY are merged, giving the two results counted below.
		strategy.addIgnoredProperty("FIRM");
		ElementsMergeReport report = strategy.merge(Arrays.asList(a, b), set(person1, person2));
		assertTrue(report.isConflicted());
		Map<MetaProperty, ?> conflicts = report.getConflictedPropertyValues();
		// Only CITY conflicts, Krakow against Warszawa; the conflict holds the differing values.
		assertEquals(1, conflicts.size());
		assertEquals(set("Krakow", "Warszawa"), new HashSet<Object>((java.util.Collection<?>) conflicts.values()
				.iterator().next()));
		assertEquals(2, report.getMergeResult().size());
		assertEquals("Kowalski", report.getMergeResult().get(person1.getMetaProperty("NAME")).getResult());

		// Text properties now join their distinct values, so CITY no longer conflicts.
		strategy.addCustomMergeStrategy(PropertyType.forType(TextPropertyType.class), new JoinDistinctValuesMergeStrategy());
		assertFalse(strategy.merge(Arrays.asList(a, b), set(person1, person2)).isConflicted());
	}

	@Test
	public void typeSettingsConflictOnDifferentPropertyTypes() {
		CustomTypeSettingsMergeStrategy strategy = new CustomTypeSettingsMergeStrategy(new MPMergeStrategy(
				new CommonValueMergeStrategy()), new CommonValueMergeStrategy());
		// Types with equal ids built alike in both data sets have matching settings.
		assertFalse(strategy.merge(set(person1, person2)).isConflicted());
		CustomType other = subtype(ds2, "ct://test/other", root(ds2));
		other.registerMetaProperty(MetaProperty.builder().name("CITY").type(PropertyType.forType(IntegerPropertyType.class))
				.build());
		// The fixture sets each label to the id, so the labels of person and other differ and that
		// part of the report conflicts.
		CTSettingsMergeReport report = strategy.merge(set(person1, other));
		assertTrue(report.isConflicted());
		assertTrue(report.getLabelsMergeReport().isConflicted());
	}

	@Test
	public void mergedDisplayNameIsWrittenToTheTargetType() {
		CustomTypeSettingsMergeStrategy strategy = new CustomTypeSettingsMergeStrategy(new MPMergeStrategy(
				new CommonValueMergeStrategy()), new CommonValueMergeStrategy());
		// Set only in ds1; person2 keeps its own display name until the merge.
		person1.getMetaProperty("NAME").setDisplayName("Full name");
		// Reports are keyed by type id, and CTMerger applies each to the type with that id in ds2.
		Map<String, CTSettingsMergeReport> reports = new HashMap<String, CTSettingsMergeReport>();
		reports.put(root(ds1).getId(), strategy.merge(set(root(ds1))));
		reports.put(person1.getId(), strategy.merge(set(person1)));
		CTMerger.merge(ds2, reports);
		assertEquals("Full name", person2.getMetaProperty("NAME").getDisplayName());
	}

	/**
	 * For CustomType arguments Java picks the more specific overload above, so only other values
	 * such as strings come here.
	 */
	private static Set<Object> set(Object... values) {
		return new HashSet<Object>(Arrays.asList(values));
	}
}
