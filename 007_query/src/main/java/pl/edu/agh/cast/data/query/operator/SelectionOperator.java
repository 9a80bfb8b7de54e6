/*
 * Keeps the elements whose extracted value the selector accepts, appending them to a new
 * LinkedList so that input order is preserved.
 */
package pl.edu.agh.cast.data.query.operator;

import java.util.Collection;
import java.util.LinkedList;

import pl.edu.agh.cast.data.query.filter.ISelector;

class SelectionOperator<E, T> extends AbstractQueryOperator<Collection<E>, E, T> {

	private ISelector<T> selector;

	public SelectionOperator(ISelector<T> selector) {
		this.selector = selector;
	}

	@Override
	protected Collection<E> createResultObject() {
		return new LinkedList<E>();
	}

	@Override
	protected void processElement(E element, T selected) {
		// The selector sees only the extracted value, but the whole element is what gets added.
		if (selector.select(selected)) {
			getResult().add(element);
		}
	}

}
