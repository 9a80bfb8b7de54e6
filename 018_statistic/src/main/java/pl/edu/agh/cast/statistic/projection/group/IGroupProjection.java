/*
 * Projection that splits entities into groups keyed by a derived value, returning a multimap from
 * key to members while reporting progress.
 */
package pl.edu.agh.cast.statistic.projection.group;

import java.util.Collection;

import pl.edu.agh.cast.common.IProgressStatusMonitor;
import pl.edu.agh.cast.common.collections.GenericMultiMap;
import pl.edu.agh.cast.data.model.property.IPropertyContainer;
import pl.edu.agh.cast.statistic.projection.IProjection;

public interface IGroupProjection extends IProjection {
	
	
	public GenericMultiMap<Object, ? extends IPropertyContainer> group(Collection<? extends IPropertyContainer> entities, IProgressStatusMonitor monitor);

}
