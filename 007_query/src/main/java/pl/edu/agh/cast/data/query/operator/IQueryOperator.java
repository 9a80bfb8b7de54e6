package pl.edu.agh.cast.data.query.operator;

import pl.edu.agh.cast.data.query.key.IKeySelector;

/**
 * Basic query operators interface
 * 
 * @param <R>
 *            -- query result type
 * @param <E>
 *            -- main data type
 * @param <T>
 *            -- extracted value type
 */
public interface IQueryOperator<R, E, T> {

	/**
	 * 
	 * Performs query on all data objects, using given key selector.
	 * 
	 * @param elements
	 *            -- collection to be queried
	 * @param selector
	 *            -- key selector to extract values from main data objects
	 * @return result of query operations
	 */
	R performQuery(Iterable<E> elements, IKeySelector<E, T> selector);
	
}
