/*
 * Identity key selector: the element itself is the extracted value.
 */
package pl.edu.agh.cast.data.query.key;

public class KeySelectorAdapter<T> implements IKeySelector<T, T> {

	@Override
	public T extractValue(T element) {
		return element;
	}
	
}
