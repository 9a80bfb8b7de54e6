package pl.edu.agh.cast.ui.common.table;

/**
 * Thrown when a projection's property path points to no property of the data set's types.
 */
public class NoPropertyException extends Exception {

	private static final long serialVersionUID = 1L;

	public NoPropertyException(String message) {
		super(message);
	}
}
