/*
 * Key selector that reads a named property from each container, cast unchecked to the caller's key
 * type.
 */
package pl.edu.agh.cast.statistic.projection;

import pl.edu.agh.cast.data.model.property.IPropertyContainer;
import pl.edu.agh.cast.data.model.property.MetaProperty;
import pl.edu.agh.cast.data.query.key.IKeySelector;

public final class PropertyValueKeySelector<K> implements IKeySelector<IPropertyContainer, K> {

	private String propertyName;
	
	public PropertyValueKeySelector(String propertyName) {
		this.propertyName = propertyName;
	}
	
	@Override
	public K extractValue(IPropertyContainer container) {
		// A container whose metadata lacks the property yields null instead of having its value
		// read.
		MetaProperty property = container.getMetaPropertyManager().getMetaProperty(propertyName);
		
		if (property != null) {
			return (K) container.getPropertyValue(propertyName);
		} else {
			return null;
		}
	}

}
