/*
 * Projection that reduces a whole collection of entities to one value for its statistics property.
 */
package pl.edu.agh.cast.statistic.projection;

import java.util.Collection;

import pl.edu.agh.cast.data.model.property.IPropertyContainer;

public interface IAggregateProjection extends IProjection {

	public Object aggregate(Collection<? extends IPropertyContainer> entities);
}
