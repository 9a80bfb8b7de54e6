/*
 * Clusters people from one or two fixture data sets with KeyEqualsClusteringAlgorithm under a
 * one-key template. It then finds the group holding a chosen element and checks that group's
 * element list, the element and MergeElementState picked per property, and the group state. Some
 * tests then call setResult, checking how the group state follows the per-property states and that
 * wasConflicted remembers an earlier conflict.
 */
package pl.edu.agh.cast.merge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static pl.edu.agh.cast.merge.MergeFixture.elements;
import static pl.edu.agh.cast.merge.MergeFixture.person;
import static pl.edu.agh.cast.merge.MergeFixture.properties;
import static pl.edu.agh.cast.merge.MergeFixture.template;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.merge.MergeFixture.DataSet;
import pl.edu.agh.cast.merge.clustering.KeyEqualsClusteringAlgorithm;
import pl.edu.agh.cast.merge.config.MergeElementState;
import pl.edu.agh.cast.merge.config.MergeGroup;
import pl.edu.agh.cast.merge.config.MergeGroupState;

/**
 * Clustering of elements by equal key values, and the merged values and states of the groups.
 */
public class ClusteringAndValuesTest {

	/**
	 * Clusters over all four fixture properties, so each of them gets a result in every group.
	 */
	private static List<MergeGroup> cluster(String key, DataSet... dataSets) {
		return new KeyEqualsClusteringAlgorithm().cluster(template(key), elements(dataSets), properties());
	}

	/**
	 * Returns the first group containing the element. A missing element fails the test with its
	 * text.
	 */
	private static MergeGroup groupOf(List<MergeGroup> groups, IElement element) {
		for (MergeGroup group : groups) {
			if (group.getElements().contains(element)) {
				return group;
			}
		}
		throw new AssertionError("no group holds " + element);
	}

	@Test
	public void elementsWithEqualKeysFormOneGroupAndBlankKeysCountAsMissing() {
		// A key of spaces ("  ") and an unset key are expected to fall into one group. That gives
		// three groups: both Nowaks, Lis alone, and blank with missing. Within a group, elements
		// follow the order of data set a before b.
		DataSet a = MergeFixture.dataSet();
		DataSet b = MergeFixture.dataSet();
		IElement nowakA = person(a, "1", "Nowak", null);
		IElement lis = person(a, "2", "Lis", null);
		IElement nowakB = person(b, "1", "Nowak", null);
		IElement blank = person(a, "  ", "Blank", null);
		IElement missing = person(b, null, "Missing", null);

		List<MergeGroup> groups = cluster("ID", a, b);

		assertEquals(3, groups.size());
		assertEquals(Arrays.asList(nowakA, nowakB), groupOf(groups, nowakA).getElements());
		assertEquals(Arrays.asList(lis), groupOf(groups, lis).getElements());
		assertEquals(Arrays.asList(blank, missing), groupOf(groups, blank).getElements());
	}

	@Test
	public void onlyTwoDifferentNonNullValuesConflict() {
		// In group ID 1, CITY holds Krakow against Gdansk and conflicts, while NAME matches. In
		// group ID 2, NAME is unset in one element and "Lis" in the other. That group stays OK,
		// and the element holding the value is picked.
		DataSet a = MergeFixture.dataSet();
		DataSet b = MergeFixture.dataSet();
		person(a, "1", "Nowak", "Krakow");
		IElement gdansk = person(b, "1", "Nowak", "Gdansk");
		person(a, "2", null, "Lodz");
		IElement named = person(b, "2", "Lis", "Lodz");

		List<MergeGroup> groups = cluster("ID", a, b);

		MergeGroup conflicted = groupOf(groups, gdansk);
		assertEquals(MergeGroupState.CONFLICTED, conflicted.getState());
		assertEquals(MergeElementState.CONFLICTED, conflicted.getResult().get("CITY").getSecond());
		assertEquals(MergeElementState.OK, conflicted.getResult().get("NAME").getSecond());
		assertEquals(MergeElementState.OK, conflicted.getResult().get("ID").getSecond());

		MergeGroup merged = groupOf(groups, named);
		assertEquals(MergeGroupState.OK, merged.getState());
		assertSame(named, merged.getResult().get("NAME").getFirst());
		assertEquals("Lis", merged.getResultPropertyValues().get("NAME"));
	}

	@Test
	public void textArraysAreComparedByContent() {
		// The two TAGS arrays are separate instances with equal contents. Clustering on TAGS joins
		// them, and the group conflicts only through their differing IDs, "1" and "2".
		DataSet a = MergeFixture.dataSet();
		DataSet b = MergeFixture.dataSet();
		IElement first = person(a, "1", null, null);
		first.setPropertyValue("TAGS", new String[] { "x", "y" });
		IElement second = person(b, "2", null, null);
		second.setPropertyValue("TAGS", new String[] { "x", "y" });

		MergeGroup group = groupOf(new KeyEqualsClusteringAlgorithm().cluster(template("TAGS"), elements(a, b),
				Arrays.asList("ID", "TAGS")), first);
		assertEquals(Arrays.asList(first, second), group.getElements());
		assertEquals(MergeGroupState.CONFLICTED, group.getState());

		// With equal IDs the two elements share a group, and the equal arrays are expected to give
		// TAGS no conflict.
		second.setPropertyValue("ID", "1");
		group = groupOf(cluster("ID", a, b), first);
		assertEquals(MergeElementState.OK, group.getResult().get("TAGS").getSecond());
	}

	@Test
	public void choosingValuesResolvesTheGroupForGood() {
		DataSet a = MergeFixture.dataSet();
		DataSet b = MergeFixture.dataSet();
		person(a, "1", "Nowak", "Krakow");
		IElement gdansk = person(b, "1", "Nowak", "Gdansk");
		MergeGroup group = groupOf(cluster("ID", a, b), gdansk);

		// Choosing a value for the one conflicted property moves the group to RESOLVED.
		// wasConflicted still reports the earlier conflict.
		group.setResult("CITY", gdansk, MergeElementState.RESOLVED);

		assertEquals(MergeGroupState.RESOLVED, group.getState());
		assertTrue(group.wasConflicted());
		assertEquals("Gdansk", group.getResultPropertyValues().get("CITY"));

		// Marking any property CONFLICTED again brings back the group conflict. Resolving it with
		// a null element leaves that property without a value.
		group.setResult("NAME", gdansk, MergeElementState.CONFLICTED);
		assertEquals(MergeGroupState.CONFLICTED, group.getState());
		group.setResult("NAME", null, MergeElementState.RESOLVED);
		assertEquals(MergeGroupState.RESOLVED, group.getState());
		assertEquals(null, group.getResultPropertyValues().get("NAME"));
	}

	@Test
	public void groupWithoutConflictsStaysOk() {
		// A single element never conflicts. Marking one of its properties RESOLVED leaves the
		// group OK and wasConflicted false.
		DataSet a = MergeFixture.dataSet();
		IElement nowak = person(a, "1", "Nowak", null);
		MergeGroup group = groupOf(cluster("ID", a), nowak);

		group.setResult("CITY", nowak, MergeElementState.RESOLVED);

		assertEquals(MergeGroupState.OK, group.getState());
		assertFalse(group.wasConflicted());
	}
}
