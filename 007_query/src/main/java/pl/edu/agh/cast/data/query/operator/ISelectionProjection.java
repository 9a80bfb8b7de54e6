/*
 * Filters elements by their extracted key and returns the kept elements themselves, not the keys.
 */
package pl.edu.agh.cast.data.query.operator;

import java.util.Collection;

import pl.edu.agh.cast.data.query.key.IKeySelector;

public interface ISelectionProjection<K> {
	
	<V> Collection<V> select(Iterable<V> elements, IKeySelector<V, K> keySelector);
	
}
