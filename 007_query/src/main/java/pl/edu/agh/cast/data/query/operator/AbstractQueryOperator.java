package pl.edu.agh.cast.data.query.operator;

import pl.edu.agh.cast.data.query.key.IKeySelector;

/**
 * Provides all basic functionality to perform query operations of 1-to-1 data processing
 * 
 * @param <R>
 *            -- query result type
 * @param <E>
 *            -- main data type
 * @param <T>
 *            -- extracted value type
 */
public abstract class AbstractQueryOperator<R, E, T> implements IQueryOperator<R, E, T> {

	/**
	 * Holds the result of the query in progress; concurrent queries on one instance would share
	 * it.
	 */
	private R result;
	
	/**
	 * Each call starts a new result, so for empty input the fresh result object is returned
	 * unchanged.
	 */
	@Override
	public R performQuery(Iterable<E> elements, IKeySelector<E, T> selector) {
		result = createResultObject();
		for (E element : elements) {
			// The key is extracted once per element, in iteration order.
			processElement(element, selector.extractValue(element));
		}
		return result;
	}

	/**
	 * 
	 * Creates new object of query result.<br>
	 * Always executed before procession of data elements.
	 *
	 * @return result object.
	 */
	protected abstract R createResultObject();
	
	/**
	 * 
	 * Processes data element with extracted value.
	 *
	 * @param element -- currently processed data element
	 * @param extractedValue -- extracted value of data element
	 */
	protected abstract void processElement(E element, T extractedValue);
	
	protected R getResult() {
		return result;
	}
	
	protected void setResult(R result) {
		this.result = result;
	}
	
}
