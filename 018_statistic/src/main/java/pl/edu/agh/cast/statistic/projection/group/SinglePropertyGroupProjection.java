/*
 * Groups entities by the value of one property; entities whose metadata lacks that property join
 * no group.
 */
package pl.edu.agh.cast.statistic.projection.group;

import pl.edu.agh.cast.common.collections.GenericMultiMap;
import pl.edu.agh.cast.data.model.property.IPropertyContainer;
import pl.edu.agh.cast.data.model.property.MetaProperty;

public class SinglePropertyGroupProjection extends AbstractGroupProjection {

	public SinglePropertyGroupProjection(String propertyName, String statisticsPropertyName) {
		super(propertyName, statisticsPropertyName);
	}

	@Override
	protected void assignElementGroup(GenericMultiMap<Object, IPropertyContainer> groups, IPropertyContainer element) {
		MetaProperty metaProperty = element.getMetaPropertyManager().getMetaProperty(getPropertyName());
		if (metaProperty != null) {
			groups.put(extractKey(element.getPropertyValue(getPropertyName())), element);
		}
	}
	
	/**
	 * Hook for subclasses to map a raw value to a group key; by default the value itself is the
	 * key.
	 */
	protected Object extractKey(Object propertyValue) {
		return  propertyValue;
	}
}
