/*
 * Groups elements into a MultiMap under their extracted key, creating a new map at the start of
 * each query.
 */
package pl.edu.agh.cast.data.query.operator;

import pl.edu.agh.cast.common.collections.MultiMap;

class GroupOperator<E, T> extends AbstractQueryOperator<MultiMap<T, E>, E, T> {

	@Override
	protected MultiMap<T, E> createResultObject() {
		return new MultiMap<T, E>(true);
	}

	@Override
	protected void processElement(E element, T elementKey) {
		getResult().put(elementKey, element);
	}

}
