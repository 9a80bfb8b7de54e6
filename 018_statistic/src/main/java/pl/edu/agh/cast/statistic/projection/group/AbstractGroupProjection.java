/*
 * Template for grouping entities by one property. The group method walks the entities and lets the
 * subclass place each one into a multimap from group key to entities. It reports one unit of work
 * per entity and signals done at the end.
 */
package pl.edu.agh.cast.statistic.projection.group;

import java.util.Collection;

import pl.edu.agh.cast.common.IProgressStatusMonitor;
import pl.edu.agh.cast.common.collections.CollectionFactory;
import pl.edu.agh.cast.common.collections.GenericMultiMap;
import pl.edu.agh.cast.data.model.property.IPropertyContainer;
import pl.edu.agh.cast.statistic.projection.AbstractPropertyProjection;

public abstract class AbstractGroupProjection extends AbstractPropertyProjection implements IGroupProjection {

	public AbstractGroupProjection(String propertyName, String statisticsPropertyName) {
		super(propertyName, statisticsPropertyName);
	}

	@Override
	public final GenericMultiMap<Object, ? extends IPropertyContainer> group(Collection<? extends IPropertyContainer> entities, IProgressStatusMonitor monitor) {
		GenericMultiMap<Object, IPropertyContainer> groups = new GenericMultiMap(CollectionFactory.HASH_SET_FACTORY, true);
		
		for (IPropertyContainer element : entities) {
			// On cancellation the loop stops, but done is still called and the partly filled map
			// is returned.
			if (monitor.isCanceled()) {
				break;
			}
			assignElementGroup(groups, element);
			monitor.worked(1);
		}
		
		monitor.done();
		return groups;
	}

	protected abstract void assignElementGroup(GenericMultiMap<Object, IPropertyContainer> groups, IPropertyContainer element);

}
