/*
 * Variant of the disjunction grouping for collection-valued reference properties. Instead of
 * keying by the whole value, it adds the entity under each element of the collection.
 */
package pl.edu.agh.cast.statistic.projection.group;

import java.util.Collection;

import pl.edu.agh.cast.common.collections.GenericMultiMap;
import pl.edu.agh.cast.data.model.property.IPropertyContainer;
import pl.edu.agh.cast.data.model.property.MetaProperty;
import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.ReferenceCollectionPropertyType;

public class PropertyContainsDisjuncionGroupProjection extends PropertiesDisjunctionGroupProjection {

	public PropertyContainsDisjuncionGroupProjection(Collection<String> groupProperties, String statPropertyName) {
		super(groupProperties, statPropertyName);
	}
	
	@Override
	protected void assignGroups(GenericMultiMap<Object, IPropertyContainer> groups, MetaProperty groupMetaProperty, IPropertyContainer entity) {
		Object value = entity.getPropertyValue(groupMetaProperty.getName());
		// A property of any other type stops the whole grouping with an IllegalArgumentException,
		// because its value cannot be iterated as members.
		if (!groupMetaProperty.getType().equals(PropertyType.forType(ReferenceCollectionPropertyType.class))) {
			throw new IllegalArgumentException(String.format("Property '%s' should be '%s' type.", groupMetaProperty, PropertyType.forType(ReferenceCollectionPropertyType.class)));
		}
		
		// Example: a value [x, y] puts the entity under x and under y; an empty collection adds it
		// to no group.
		for (Object singleValue : ((Iterable<?>)value)) {
			groups.put(singleValue, entity);
		}
	}

}
