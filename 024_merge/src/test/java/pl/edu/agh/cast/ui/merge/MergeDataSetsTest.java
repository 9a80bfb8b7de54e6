/*
 * Builds two small data sets of people and groups their elements by ID with the same
 * MergeConfiguration the merge dialog uses. It then checks the conflict counts and the elements
 * that createMergedDataSet produces. clusterByID runs before each test, so the one clash, ID 1
 * with Krakow against Gdansk, always starts unresolved.
 */
package pl.edu.agh.cast.ui.merge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.ct.CustomType;
import pl.edu.agh.cast.data.model.presentation.IPresentationElement;
import pl.edu.agh.cast.data.model.presentation.PresentationDataSet;
import pl.edu.agh.cast.data.model.presentation.PresentationElement;
import pl.edu.agh.cast.data.model.property.MetaProperty;
import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.TextPropertyType;
import pl.edu.agh.cast.data.model.util.CustomTypeUtil;
import pl.edu.agh.cast.merge.clustering.KeyEqualsClusteringAlgorithm;
import pl.edu.agh.cast.merge.config.IMergeGroup;
import pl.edu.agh.cast.merge.config.MergeElementState;
import pl.edu.agh.cast.merge.config.MergeGroup;
import pl.edu.agh.cast.merge.config.MergeKey;
import pl.edu.agh.cast.merge.config.MergePropertiesHelper;
import pl.edu.agh.cast.merge.template.MergeTemplate;
import pl.edu.agh.cast.tests.TestRegistry;
import pl.edu.agh.cast.ui.merge.command.MergeDataSetsCommand;
import pl.edu.agh.cast.ui.merge.config.MergeConfiguration;

/**
 * Merging two data sets of people keyed by ID: the groups the dialog works on, the user's choices
 * and the merged data set that is saved.
 */
public class MergeDataSetsTest {

	/**
	 * Id of the person custom type registered in both data sets; the configuration and the merged
	 * data set look the type up by it.
	 */
	private static final String PERSON = "ct://test/person";

	/** Concrete presentation data set. */
	public static class DataSet extends PresentationDataSet<IPresentationElement<IElement>> {
		private static final long serialVersionUID = 1L;
	}

	/** Concrete presentation element. */
	public static class Element extends PresentationElement<IElement> {
		private static final long serialVersionUID = 1L;
	}

	/**
	 * first holds IDs 1 and 2, second IDs 1 and 3, so only ID 1 appears in both.
	 */
	private DataSet first, second;

	/**
	 * The element of second whose CITY is Gdansk, used as the chosen value when the conflict is
	 * resolved.
	 */
	private IElement gdansk;

	private MergeConfiguration configuration;

	/**
	 * Each call registers its own person type, a child of the presentation element type, with text
	 * properties ID and CITY; values[0] is the ID and values[1] the CITY.
	 */
	private static DataSet dataSet(String[]... people) {
		DataSet ds = new DataSet();
		CustomType person = CustomType.builder().id(PERSON).label(PERSON).dataSet(ds)
				.parent(ds.getCustomType(CustomTypeUtil.getCTIdentifier(IPresentationElement.class))).build();
		for (String name : new String[] { "ID", "CITY" }) {
			person.registerMetaProperty(MetaProperty.builder().name(name).type(PropertyType.forType(TextPropertyType.class))
					.category("GENERAL").build());
		}
		ds.registerCustomType(person);
		for (String[] values : people) {
			Element e = new Element();
			e.setCustomType(person);
			e.setPropertyValue("ID", values[0]);
			e.setPropertyValue("CITY", values[1]);
			ds.addElement(e);
		}
		return ds;
	}

	/** Groups the elements of both data sets by ID, as the merge dialog does for the chosen template. */
	@Before
	public void clusterByID() {
		TestRegistry.load("005_data");
		first = dataSet(new String[] { "1", "Krakow" }, new String[] { "2", "Warszawa" });
		second = dataSet(new String[] { "1", "Gdansk" }, new String[] { "3", "Lodz" });
		for (IElement element : second.getElements()) {
			// Keeps the last match; second has exactly one Gdansk element.
			gdansk = "Gdansk".equals(element.getPropertyValue("CITY")) ? element : gdansk;
		}
		List<IDataSet<? extends IElement>> dataSets = Arrays.<IDataSet<? extends IElement>> asList(first, second);
		List<MetaProperty> properties = MergePropertiesHelper.resolveMetaProperties(dataSets, PERSON);
		configuration = new MergeConfiguration(dataSets, PERSON, properties);
		MergeTemplate template = new MergeTemplate(PERSON, "ID", Arrays.asList(new MergeKey("ID")));
		configuration.setCurrentTemplate(template);
		Collection<IElement> elements = new LinkedList<IElement>();
		for (Collection<IElement> dataSetElements : configuration.getDataSetsMap().values()) {
			elements.addAll(dataSetElements);
		}
		configuration.setCalculated(true);
		// Clustering by equal ID yields three groups, {1,1}, {2} and {3}. Only the first group has
		// two differing CITY values, hence one conflict.
		configuration.setGroups(new KeyEqualsClusteringAlgorithm().cluster(template, elements,
				MergePropertiesHelper.resolveRawProperties(properties)));
	}

	/** The merged data set as sorted "ID=CITY" entries. */
	private List<String> merge() {
		// second is the base, so its copy supplies the person type. The check below makes sure
		// each merged element uses the copy's type and not a source's.
		IDataSet<IElement> merged = MergeDataSetsCommand.createMergedDataSet(second,
				Collections.<String, Collection<? extends IMergeGroup>> singletonMap(PERSON, configuration.getResultGroups()));
		List<String> result = new ArrayList<String>();
		for (IElement element : merged.getElements()) {
			assertSame(merged.getCustomType(PERSON), element.getCustomType());
			result.add(element.getPropertyValue("ID") + "=" + element.getPropertyValue("CITY"));
		}
		// Sorted so the comparison does not depend on element order in the merged set.
		Collections.sort(result);
		return result;
	}

	@Test
	public void mergedDataSetHoldsOneElementPerKeyWithTheChosenValues() {
		assertEquals(1, configuration.getActualConflictsCount());
		// The first filtered group is taken as the conflicting ID 1 group.
		MergeGroup conflicted = configuration.getFilteredGroups().iterator().next();

		// Choosing Gdansk for CITY marks the only conflicted property resolved.
		configuration.setGroupResult(conflicted, "CITY", gdansk, MergeElementState.RESOLVED);

		assertEquals(0, configuration.getActualConflictsCount());
		// Three elements, one per ID; ID 1 carries the chosen city.
		assertEquals(Arrays.asList("1=Gdansk", "2=Warszawa", "3=Lodz"), merge());
	}

	@Test
	public void skippedGroupKeepsItsElementsApart() {
		configuration.setGroupIsSkipped(configuration.getFilteredGroups().iterator().next(), true);

		// The skipped group no longer counts as an open conflict, while the total still counts it.
		assertEquals(0, configuration.getActualConflictsCount());
		assertEquals(1, configuration.getConflictsTotalCount());
		// Four elements: both ID 1 people stay separate next to IDs 2 and 3.
		assertEquals(Arrays.asList("1=Gdansk", "1=Krakow", "2=Warszawa", "3=Lodz"), merge());
	}
}
