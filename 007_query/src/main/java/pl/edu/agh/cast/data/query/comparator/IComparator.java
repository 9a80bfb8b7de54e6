/*
 * Comparison contract that returns an enum outcome instead of a signed int.
 */
package pl.edu.agh.cast.data.query.comparator;

public interface IComparator<T> {

	public ComparisonResult compare(T first, T second);
	
}
