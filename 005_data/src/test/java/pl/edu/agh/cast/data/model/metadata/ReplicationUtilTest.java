/*
 * Tests ReplicationUtil on a small data set. It covers a full copy with new ids and its own types,
 * and a copy whose elements link back to their originals. It also covers copies of element subsets
 * that bring the needed types along, including an initial value overridden in a subtype.
 */
package pl.edu.agh.cast.data.model.metadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static pl.edu.agh.cast.data.model.merge.ModelFixture.element;
import static pl.edu.agh.cast.data.model.merge.ModelFixture.root;
import static pl.edu.agh.cast.data.model.merge.ModelFixture.subtype;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.ct.CustomType;
import pl.edu.agh.cast.data.model.merge.ModelFixture;
import pl.edu.agh.cast.data.model.merge.ModelFixture.DataSet;
import pl.edu.agh.cast.data.model.presentation.IPresentationElement;
import pl.edu.agh.cast.util.UUID;

/**
 * Copies of data sets, their custom types and elements, and of element subsets.
 */
public class ReplicationUtilTest {

	/**
	 * Builds one person and one employee element, with employee a subtype of person under the
	 * root.
	 */
	private static DataSet dataSet() {
		DataSet ds = ModelFixture.dataSet();
		ds.setName("people");
		CustomType person = subtype(ds, "ct://test/person", root(ds), "NAME");
		subtype(ds, "ct://test/employee", person, "FIRM");
		element(ds, person, "NAME", "Nowak");
		// The employee type is fetched by id because the subtype call's result above was not kept.
		element(ds, ds.getCustomType("ct://test/employee"), "NAME", "Kowalski", "FIRM", "AGH");
		return ds;
	}

	@Test
	public void dataSetIsCopiedWithNewIdsAndOwnTypes() {
		DataSet ds = dataSet();
		// The copy fills this map, pairing each original id with its new one.
		Map<UUID, UUID> ids = new HashMap<UUID, UUID>();
		DataSet copy = ReplicationUtil.replicateDataSet(ds, ids);

		assertEquals("people", copy.getName());
		assertEquals(ids.get(ds.getId()), copy.getId());
		// Three entries: the data set and its two elements; custom types keep their string ids.
		assertEquals(3, ids.size());
		assertEquals(2, copy.getElements().size());
		for (IElement original : ds.getElements()) {
			IElement replica = copy.getElement(ids.get(original.getId()));
			assertNotSame(original, replica);
			assertSame(copy, replica.getDataSet());
			// Replicas use the copy's own type objects, found by the original type id.
			assertSame(copy.getCustomType(original.getCustomType().getId()), replica.getCustomType());
			assertEquals(original.getPropertyValue("NAME"), replica.getPropertyValue("NAME"));
		}
		CustomType employee = copy.getCustomType("ct://test/employee");
		// The parent link points inside the copy, not back to ds.
		assertSame(copy.getCustomType("ct://test/person"), employee.getParent());
		assertTrue(employee.isNameRegistered("FIRM"));
	}

	@Test
	public void copiedPresentationElementsPointToTheirOriginals() {
		DataSet ds = dataSet();
		DataSet copy = ReplicationUtil.replicateDataSetAndSetOriginalElements(ds);
		// The source data set is recorded as the only original.
		assertEquals(Arrays.asList(ds), new ArrayList<Object>(copy.getOriginalDataSets()));
		for (IPresentationElement<IElement> replica : copy.getElements()) {
			Collection<?> originals = replica.getOriginalElements();
			assertEquals(1, originals.size());
			IElement original = (IElement) originals.iterator().next();
			assertEquals(original.getPropertyValue("NAME"), replica.getPropertyValue("NAME"));
			// Each replica gets an id object of its own.
			assertNotSame(original.getId(), replica.getId());
		}
	}

	@Test
	public void subsetKeepsOnlyChosenElements() throws Exception {
		DataSet ds = dataSet();
		IElement employee = ds.getElements(ds.getCustomType("ct://test/employee")).iterator().next();
		// The cast expects the copy to be of the fixture's DataSet class.
		DataSet copy = (DataSet) ReplicationUtil.replicatePresentationDataSubset(new HashMap<UUID, UUID>(),
				Arrays.<IElement> asList(employee));
		assertEquals(1, copy.getElements().size());
		IElement replica = copy.getElements().iterator().next();
		assertEquals("AGH", replica.getPropertyValue("FIRM"));
		assertEquals("ct://test/employee", replica.getCustomType().getId());
		// person is copied as the parent even though no person element was chosen.
		assertSame(copy.getCustomType("ct://test/person"), replica.getCustomType().getParent());
	}

	@Test
	public void subsetKeepsInitialValueOverriddenFromParentType() throws Exception {
		DataSet ds = dataSet();
		CustomType employee = ds.getCustomType("ct://test/employee");
		// NAME is inherited from person; the subtype overrides only its initial value.
		employee.setInitialValue("NAME", "Anonymous");
		IElement element = ds.getElements(employee).iterator().next();
		DataSet copy = (DataSet) ReplicationUtil.replicatePresentationDataSubset(new HashMap<UUID, UUID>(),
				Arrays.<IElement> asList(element));
		assertEquals("Anonymous", copy.getCustomType("ct://test/employee").getInitialValue("NAME"));
	}
}
