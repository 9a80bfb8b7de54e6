/*
 * Predicate over one value, used to decide which elements a query keeps.
 */
package pl.edu.agh.cast.data.query.filter;

public interface ISelector<T> {

	public boolean select(T object);
	
}
