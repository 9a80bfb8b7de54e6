/*
 * Groups elements into a MultiMap keyed by the value the selector extracts.
 */
package pl.edu.agh.cast.data.query.operator;

import pl.edu.agh.cast.common.collections.MultiMap;
import pl.edu.agh.cast.data.query.key.IKeySelector;

public interface IGroupProjection<K, V> {

	MultiMap<K, V> group(Iterable<V> iterable, IKeySelector<V, K> selector);
	
}
