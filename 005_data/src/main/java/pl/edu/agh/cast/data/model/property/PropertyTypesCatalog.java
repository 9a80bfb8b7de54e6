/*
 * Lazily builds and caches one PropertyType per property-type annotation class in a single shared
 * instance, which the holder class creates on the first getInstance call. Lookups by annotation
 * and by string id are synchronized on that instance. A string id is first resolved to its
 * annotation class and then goes through the annotation lookup, so both paths share one cache.
 */
package pl.edu.agh.cast.data.model.property;

import java.lang.annotation.Annotation;
import java.util.HashMap;
import java.util.Map;

public final class PropertyTypesCatalog {

	private Map<Class<? extends Annotation>, PropertyType> catalog;
	private Map<String, Class<? extends Annotation>> cachedStringIds;

	private PropertyTypesCatalog() {
		catalog = new HashMap<Class<? extends Annotation>, PropertyType>();
		cachedStringIds = new HashMap<String, Class<? extends Annotation>>();
	}

	synchronized PropertyType getPropertyTypeForAnnotation(Class<? extends Annotation> key)
			throws PropertyException {

		if (key == null) {
			throw new IllegalArgumentException();
		}

		// On a miss the type is built and both maps are updated; if construction throws, nothing
		// is stored and the next call tries again.
		if (!catalog.containsKey(key)) {
			this.catalog.put(key, PropertyHelper.constructPropertyType(key));
			cachedStringIds.put(PropertyHelper.generateStringIdFromPropertyTypeAnnotation(key), key);
		}

		return this.catalog.get(key);
	}

	synchronized PropertyType getPropertyTypeForStringId(String id) throws PropertyException {
		if (id == null) {
			throw new IllegalArgumentException();
		}

		Class<? extends Annotation> key = null;

		if (cachedStringIds.containsKey(id)) {
			key = cachedStringIds.get(id);
		} else {
			key = PropertyHelper.loadPropertyTypeAnnotationFromString(id);
		}

		return this.getPropertyTypeForAnnotation(key);
	}

	static PropertyTypesCatalog getInstance() {
		return PropertyTypesCatalogHolder.INSTANCE;
	}

	private static class PropertyTypesCatalogHolder {
		private static final PropertyTypesCatalog INSTANCE = new PropertyTypesCatalog();
	}
}
