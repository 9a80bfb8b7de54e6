/*
 * Groups entities by any of several properties. For each entity and each listed property with a
 * non-null value, the entity is added under that value, so one entity can join several groups.
 * Subclasses change how a value becomes keys by overriding assignGroups or extractKey.
 */
package pl.edu.agh.cast.statistic.projection.group;

import java.util.Collection;

import pl.edu.agh.cast.common.IProgressStatusMonitor;
import pl.edu.agh.cast.common.collections.CollectionFactory;
import pl.edu.agh.cast.common.collections.GenericMultiMap;
import pl.edu.agh.cast.data.model.property.IPropertyContainer;
import pl.edu.agh.cast.data.model.property.MetaProperty;

public class PropertiesDisjunctionGroupProjection implements IGroupProjection {

	private String statisticsPropertyName;
	private Collection<String> groupProperties;
	
	public PropertiesDisjunctionGroupProjection(Collection<String> groupProperties, String statisticsPropertyName) {
		this.groupProperties = groupProperties;
		this.statisticsPropertyName = statisticsPropertyName;
	}
	
	@Override
	public GenericMultiMap<Object, ? extends IPropertyContainer> group(Collection<? extends IPropertyContainer> entities, IProgressStatusMonitor monitor) {
		GenericMultiMap<Object, IPropertyContainer> groups = new GenericMultiMap(CollectionFactory.HASH_SET_FACTORY, true);
		
		for (IPropertyContainer entity : entities) {
			for (String property : groupProperties) {
				// Cancellation is checked for each entity-property pair and returns the groups
				// built so far.
				if (monitor.isCanceled()) {
					return groups;
				}
				
				// Example: with properties a and b, an entity with a=1 and b=null joins only group
				// 1; with a=1 and b=2 it joins groups 1 and 2.
				if (entity.getPropertyValue(property) != null) {
					assignGroups(groups, entity.getMetaPropertyManager().getMetaProperty(property), entity);
				}
			}
		}
		
		return groups;
	}

	protected void assignGroups(GenericMultiMap<Object, IPropertyContainer> groups, MetaProperty groupMetaProperty, IPropertyContainer entity) {
		groups.put(extractKey(entity.getPropertyValue(groupMetaProperty.getName())), entity);
	}

	protected Object extractKey(Object propertyValue) {
		return  propertyValue;
	}

	@Override
	public String getStatisticsPropertyName() {
		return statisticsPropertyName;
	}

}
