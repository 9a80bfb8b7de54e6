package pl.edu.agh.cast.data.model.merge;

import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.ct.CustomType;
import pl.edu.agh.cast.data.model.presentation.IPresentationElement;
import pl.edu.agh.cast.data.model.presentation.PresentationDataSet;
import pl.edu.agh.cast.data.model.presentation.PresentationElement;
import pl.edu.agh.cast.data.model.property.MetaProperty;
import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.TextPropertyType;
import pl.edu.agh.cast.data.model.util.CustomTypeUtil;
import pl.edu.agh.cast.tests.TestRegistry;

/**
 * Minimal concrete data set and element of the model for the tests, with helpers building custom
 * types and elements.
 */
public final class ModelFixture {

	/** Concrete presentation data set. */
	public static class DataSet extends PresentationDataSet<IPresentationElement<IElement>> {
		private static final long serialVersionUID = 1L;
	}

	/** Concrete presentation element. */
	public static class Element extends PresentationElement<IElement> {
		private static final long serialVersionUID = 1L;
	}

	private ModelFixture() {
	}

	public static DataSet dataSet() {
		TestRegistry.load("005_data");
		return new DataSet();
	}

	/** The generic custom type of the data set's elements. */
	public static CustomType root(DataSet ds) {
		return ds.getCustomType(CustomTypeUtil.getCTIdentifier(IPresentationElement.class));
	}

	/** Registers a custom type with the given parent and text properties. */
	public static CustomType subtype(DataSet ds, String id, CustomType parent, String... textProperties) {
		CustomType ct = CustomType.builder().id(id).label(id).dataSet(ds).parent(parent).build();
		for (String name : textProperties) {
			ct.registerMetaProperty(MetaProperty.builder().name(name).type(PropertyType.forType(TextPropertyType.class))
					.category("GENERAL").build());
		}
		ds.registerCustomType(ct);
		return ct;
	}

	/** Adds an element of the custom type with the given name/value pairs. */
	public static Element element(DataSet ds, CustomType ct, String... nameValues) {
		Element e = new Element();
		e.setCustomType(ct);
		for (int i = 0; i < nameValues.length; i += 2) {
			e.setPropertyValue(nameValues[i], nameValues[i + 1]);
		}
		ds.addElement(e);
		return e;
	}
}
