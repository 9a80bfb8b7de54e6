/*
 * Describes a class's properties, indexed both by name and by annotation type. addProperty is
 * package-private and is fed by MetadataProcessor. Readers get unmodifiable views.
 */
package pl.edu.agh.cast.data.model.metadata;

import java.lang.annotation.Annotation;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import pl.edu.agh.cast.common.collections.UniqueMultiMap;

public class ObjectInfo {

    private final Class<?> objectType;

    private final Map<String, PropertyInfo> properties = new HashMap<String, PropertyInfo>();

    private final UniqueMultiMap<Class<? extends Annotation>, PropertyInfo> propertiesByAnnotation = new UniqueMultiMap<Class<? extends Annotation>, PropertyInfo>();

    public ObjectInfo(Class<?> objectType) {
        this.objectType = objectType;
    }

    void addProperty(PropertyInfo property) {
        // A property with an existing name replaces the earlier entry in the name map, while the
        // annotation index is only added to.
        properties.put(property.getName(), property);
        // Annotation types are read once, at add time, so a property's annotations must be
        // complete before it is added. MetadataProcessor runs processAnnotations first for this
        // reason.
        for (Class<? extends Annotation> an : property.getAnnotationTypes()) {
            propertiesByAnnotation.put(an, property);
        }
    }

    public Class<?> getObjectType() {
        return objectType;
    }

    public PropertyInfo getProperty(String name) {
        return properties.get(name);
    }

    public Collection<String> getPropertyNames() {
        // The view is live: it reflects later additions to the map but cannot be modified through
        // it.
        return Collections.unmodifiableCollection(properties.keySet());
    }

    public Collection<PropertyInfo> getProperties() {
        return Collections.unmodifiableCollection(properties.values());
    }

    public Collection<PropertyInfo> getPropertiesAnnotatedBy(Class<? extends Annotation> annotationType) {
        // An annotation type with no properties yields an empty immutable set rather than null.
        return propertiesByAnnotation.containsKey(annotationType) ?
                Collections.unmodifiableCollection(propertiesByAnnotation.get(annotationType)) : Collections.EMPTY_SET;
    }
}
