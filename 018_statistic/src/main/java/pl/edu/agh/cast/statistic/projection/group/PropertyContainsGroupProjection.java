/*
 * Groups entities by the members of one collection-valued reference property, adding each entity
 * under every element it references. Entities whose metadata lacks the property are skipped.
 */
package pl.edu.agh.cast.statistic.projection.group;

import pl.edu.agh.cast.common.collections.GenericMultiMap;
import pl.edu.agh.cast.data.model.property.IPropertyContainer;
import pl.edu.agh.cast.data.model.property.MetaProperty;
import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.ReferenceCollectionPropertyType;

public class PropertyContainsGroupProjection extends AbstractGroupProjection {

	public PropertyContainsGroupProjection(String propertyName, String statisticsPropertyName) {
		super(propertyName, statisticsPropertyName);
	}

	@Override
	protected void assignElementGroup(GenericMultiMap<Object, IPropertyContainer> groups, IPropertyContainer element) {
		MetaProperty metaProperty = element.getMetaPropertyManager().getMetaProperty(getPropertyName());
		if (metaProperty != null) {
			// A property with the right name but another type aborts the grouping with an
			// IllegalArgumentException instead of being skipped.
			if (!metaProperty.getType().equals(PropertyType.forType(ReferenceCollectionPropertyType.class))) {
				throw new IllegalArgumentException(String.format("Grouping element should be '%s' type", PropertyType.forType(ReferenceCollectionPropertyType.class)));
			}
			
			// Example: an entity whose property holds [a, b] is put under key a and under key b.
			for (Object elementValue : (Iterable<?>)element.getPropertyValue(getPropertyName())) {
				groups.put(elementValue, element);
			}
		} else {
			return;
		}
	}

}
