/*
 * Adapts a query-layer aggregate projection to the statistics projection interface. The aggregate
 * method hands the entities to the wrapped projection together with a key selector that reads the
 * configured property, so the wrapped aggregate works only on that property's values.
 */
package pl.edu.agh.cast.statistic.projection;

import java.util.Collection;

import pl.edu.agh.cast.data.model.property.IPropertyContainer;

public abstract class AbstractAggregateProjection<R,K> extends AbstractPropertyProjection implements IAggregateProjection {

	private pl.edu.agh.cast.data.query.operator.IAggregateProjection<R,K> projection;
	
	public AbstractAggregateProjection(String propertyName, String statisticsPropertyName, pl.edu.agh.cast.data.query.operator.IAggregateProjection<R,K> projection) {
		super(propertyName, statisticsPropertyName);
		this.projection = projection;
	}

	@Override
	public Object aggregate(Collection<? extends IPropertyContainer> entities) {
		return projection.aggregate((Collection<IPropertyContainer>) entities, new PropertyValueKeySelector<K>(getPropertyName()));
	}

}
