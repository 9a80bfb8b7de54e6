package pl.edu.agh.cast.data.query.operator;

/**
 * 
 * Basic abstract functionality for operator, that performs aggregations.<br>
 * Executes given operation with producing results from different traversed data objects.
 *
 * @param <R> result type
 * @param <E> traversed data objects type
 * @param <T> extracted values type
 */
public abstract class AbstractAggregateOperator<R, E, T> extends AbstractQueryOperator<R, E, T> {

	/**
	 * 
	 * Processes each extracted value.<br>
	 * Corresponds to method that is lately executed on another result element.
	 * 
	 * @param actualResult -- actual result to update
	 * @param extractedValue -- extracted value of actual data object 
	 * @return processed result
	 */
	protected abstract R updateResultElement(R actualResult, T extractedValue);
	
	/**
	 * Folds each extracted value into the running result; the element itself is not used.
	 */
	@Override
	protected void processElement(E element, T extractedValue) {
		setResult(updateResultElement(getResult(), extractedValue));
	}

}
