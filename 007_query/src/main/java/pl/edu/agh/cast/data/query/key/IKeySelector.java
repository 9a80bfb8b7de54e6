package pl.edu.agh.cast.data.query.key;

/**
 * 
 * Key-but-not-quite-key selector.<br>
 * Extracts object's value to be used in query operations.
 * 
 * @param <T> type of main data
 * @param <R> type of extracted value
 */
public interface IKeySelector<T, R> {
	
	/**
	 * 
	 * Extracts value from given object of class <code>T</code>.
	 * 
	 * @param element -- object to extract value from
	 * @return object's extracted value
	 */
	R extractValue(T element);
	
}
