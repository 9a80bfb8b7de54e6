/*
 * Folds the extracted values of all elements into one result of type R.
 */
package pl.edu.agh.cast.data.query.operator;

import pl.edu.agh.cast.data.query.key.IKeySelector;

public interface IAggregateProjection<R, K> {

	<V> R aggregate(Iterable<V> elements, IKeySelector<V, K> selector);
	
}
