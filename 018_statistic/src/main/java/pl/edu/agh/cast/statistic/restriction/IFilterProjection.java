/*
 * Contract for narrowing a collection of property containers to a filtered subset.
 */
package pl.edu.agh.cast.statistic.restriction;

import java.util.Collection;

import pl.edu.agh.cast.data.model.property.IPropertyContainer;

public interface IFilterProjection {
	Collection<IPropertyContainer> filter(Collection<IPropertyContainer> entities);
}
