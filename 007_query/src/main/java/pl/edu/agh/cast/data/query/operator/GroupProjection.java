/*
 * Runs a new GroupOperator over the elements and returns the MultiMap from extracted key to
 * elements.
 */
package pl.edu.agh.cast.data.query.operator;

import pl.edu.agh.cast.common.collections.MultiMap;
import pl.edu.agh.cast.data.query.key.IKeySelector;

public class GroupProjection<K, V> implements IGroupProjection<K, V> {

	@Override
	public MultiMap<K, V> group(Iterable<V> elements, IKeySelector<V, K> selector) {
		return new GroupOperator<V, K>().performQuery(elements, selector);
	}

}
