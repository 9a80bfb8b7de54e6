/*
 * Builds data sets whose person custom type, identified by PERSON, has text properties ID, NAME
 * and CITY and a text array TAGS. person adds one element per call, leaving null arguments unset,
 * which is how the tests make missing values. template builds a MergeTemplate for the same type
 * id, and properties lists the names to merge. elements joins data sets in argument order, and
 * each data set keeps its elements in the order they were added. The clustering tests rely on that
 * order for the element order within groups.
 */
package pl.edu.agh.cast.merge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.ct.CustomType;
import pl.edu.agh.cast.data.model.presentation.IPresentationElement;
import pl.edu.agh.cast.data.model.presentation.PresentationDataSet;
import pl.edu.agh.cast.data.model.presentation.PresentationElement;
import pl.edu.agh.cast.data.model.property.MetaProperty;
import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.TextArrayPropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.TextPropertyType;
import pl.edu.agh.cast.data.model.util.CustomTypeUtil;
import pl.edu.agh.cast.merge.config.MergeKey;
import pl.edu.agh.cast.merge.template.MergeTemplate;
import pl.edu.agh.cast.tests.TestRegistry;

/**
 * Data sets of people (ID, NAME, CITY) for the merge tests.
 */
final class MergeFixture {

	/**
	 * The same id names the custom type and the template's type, tying templates to these
	 * elements.
	 */
	static final String PERSON = "ct://test/person";

	/** Concrete presentation data set. */
	static class DataSet extends PresentationDataSet<IPresentationElement<IElement>> {
		private static final long serialVersionUID = 1L;
	}

	/** Concrete presentation element. */
	static class Element extends PresentationElement<IElement> {
		private static final long serialVersionUID = 1L;
	}

	private MergeFixture() {
	}

	/** A data set with the person type holding text properties ID, NAME and CITY and text array TAGS. */
	static DataSet dataSet() {
		TestRegistry.load("005_data");
		DataSet ds = new DataSet();
		// The person type's parent is the data set's own type for IPresentationElement, found by
		// its custom type identifier.
		CustomType person = CustomType.builder().id(PERSON).label(PERSON).dataSet(ds)
				.parent(ds.getCustomType(CustomTypeUtil.getCTIdentifier(IPresentationElement.class))).build();
		for (String name : new String[] { "ID", "NAME", "CITY" }) {
			person.registerMetaProperty(MetaProperty.builder().name(name).type(PropertyType.forType(TextPropertyType.class))
					.category("GENERAL").build());
		}
		person.registerMetaProperty(MetaProperty.builder().name("TAGS").type(PropertyType.forType(TextArrayPropertyType.class))
				.category("GENERAL").build());
		ds.registerCustomType(person);
		return ds;
	}

	/** Adds a person with the given ID, NAME and CITY (null values are not set). */
	static Element person(DataSet ds, String id, String name, String city) {
		Element e = new Element();
		e.setCustomType(ds.getCustomType(PERSON));
		String[] names = { "ID", "NAME", "CITY" };
		String[] values = { id, name, city };
		// values lines up with names by index. A null value skips setPropertyValue, so that
		// property stays unset.
		for (int i = 0; i < names.length; i++) {
			if (values[i] != null) {
				e.setPropertyValue(names[i], values[i]);
			}
		}
		// Addition order here sets where the element appears in elements.
		ds.addElement(e);
		return e;
	}

	static MergeTemplate template(String... keys) {
		List<MergeKey> mergeKeys = new ArrayList<MergeKey>();
		for (String key : keys) {
			// Each key name becomes one MergeKey, in argument order.
			mergeKeys.add(new MergeKey(key));
		}
		return new MergeTemplate(PERSON, "template", mergeKeys);
	}

	static Collection<IElement> elements(DataSet... dataSets) {
		List<IElement> result = new ArrayList<IElement>();
		for (DataSet ds : dataSets) {
			// Data sets are joined in argument order, with each set's elements kept in its own
			// order.
			result.addAll(ds.getElements());
		}
		return result;
	}

	static List<String> properties() {
		return Arrays.asList("ID", "NAME", "CITY", "TAGS");
	}
}
