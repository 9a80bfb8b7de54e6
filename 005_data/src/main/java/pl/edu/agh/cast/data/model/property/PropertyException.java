package pl.edu.agh.cast.data.model.property;

/**
 * Thrown when a property or meta-property is missing, duplicated or given a value it does not
 * accept. Unchecked, so property access throws it without declaring it.
 */
public class PropertyException extends RuntimeException {

	private static final long serialVersionUID = -6058319921420337164L;

	public PropertyException(String message) {
		super(message);
	}

	public PropertyException(Throwable cause) {
		super(cause);
	}

	public PropertyException(String message, Throwable cause) {
		super(message, cause);
	}

}
