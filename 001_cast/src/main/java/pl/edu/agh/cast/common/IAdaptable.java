package pl.edu.agh.cast.common;

/**
 * An object that can hand out an adapter of a requested type.
 */
public interface IAdaptable {

	/**
	 * Returns an object of the given type for this object, or null when there is none.
	 */
	Object getAdapter(Class<?> adapter);

}
