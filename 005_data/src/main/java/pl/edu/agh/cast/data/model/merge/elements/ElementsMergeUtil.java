/*
 * Static helpers for element merging. They collect the GENERAL and DOMAIN meta-properties of a set
 * of custom types into one set, gather the custom types used by elements, and normalize values
 * before they are merged.
 */
package pl.edu.agh.cast.data.model.merge.elements;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.ct.CustomType;
import pl.edu.agh.cast.data.model.property.MetaProperty;

public class ElementsMergeUtil {
	public static Set<MetaProperty> getPropertiesToMerge(Set<CustomType> types) {
		Set<MetaProperty> result = new HashSet<>();
		for (CustomType type : types) {
			List<MetaProperty> metaProperties = new ArrayList<>();
			metaProperties.addAll(type.getMetaProperties("GENERAL"));
			metaProperties.addAll(type.getMetaProperties("DOMAIN"));
			for (MetaProperty prop : metaProperties) {
				// Properties that are equal under MetaProperty.equals are kept once, even when
				// several types declare them.
				result.add(prop);
			}
		}
		return result;
	}

	public static Set<CustomType> retrieveCustomTypes(Collection<IElement> elements) {
		Set<CustomType> types = new HashSet<>();
		for (IElement element : elements) {
			types.add(element.getCustomType());
		}
		return types;
	}

	/**
	 * Strings are trimmed, so " a " and "a" merge as the same value. Every other value, including
	 * null, is returned as is.
	 */
	public static Object normalizeValue(Object value) {
		if (value instanceof String) {
			return ((String) value).trim();
		}
		return value;
	}
}
