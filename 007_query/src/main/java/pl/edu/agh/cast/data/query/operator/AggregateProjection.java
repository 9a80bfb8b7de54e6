/*
 * Lets subclasses define an aggregation through two hooks, then runs it via a fresh
 * AbstractAggregateOperator on every aggregate call. The running result therefore lives in that
 * operator, not in the projection.
 */
package pl.edu.agh.cast.data.query.operator;

import pl.edu.agh.cast.data.query.key.IKeySelector;

public abstract class AggregateProjection<R, K> implements
		IAggregateProjection<R, K> {

	@Override
	public <V> R aggregate(Iterable<V> elements, IKeySelector<V, K> selector) {
		// The anonymous operator forwards both hooks back to this projection through the enclosing
		// instance.
		return new AbstractAggregateOperator<R, V, K>() {

			@Override
			protected R updateResultElement(R actualResult, K extractedValue) {
				return AggregateProjection.this.updateResultElement(
						actualResult, extractedValue);
			}

			@Override
			protected R createResultObject() {
				return AggregateProjection.this.createResultObject();
			}
		}.performQuery(elements, selector);
	}

	protected abstract R updateResultElement(R actualResult, K extractedValue);
	
	protected abstract R createResultObject();
	
}
