/*
 * Holds a selector and builds a new SelectionOperator on each select call, so separate calls never
 * share a result list.
 */
package pl.edu.agh.cast.data.query.operator;

import java.util.Collection;

import pl.edu.agh.cast.data.query.filter.ISelector;
import pl.edu.agh.cast.data.query.key.IKeySelector;

public class SelectionProjection<K> implements ISelectionProjection<K> {

	private final ISelector<K> selector;

	public SelectionProjection(ISelector<K> selector) {
		this.selector = selector;
	}

	@Override
	public <V> Collection<V> select(Iterable<V> elements, IKeySelector<V, K> keySelector) {
		return new SelectionOperator<V, K>(selector).performQuery(elements, keySelector);
	}

}
