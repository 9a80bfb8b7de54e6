package pl.edu.agh.cast.data.model.property.validator;

/**
 * Thrown when a text cannot be converted to the value type of a validator. It is an
 * IllegalArgumentException, so callers catching that also treat it as a bad format.
 */
public class WrongFormatException extends IllegalArgumentException {

	private static final long serialVersionUID = 7930268435087326513L;

	public WrongFormatException(String message) {
		super(message);
	}

	public WrongFormatException(Throwable cause) {
		super(cause);
	}

	public WrongFormatException(String message, Throwable cause) {
		super(message, cause);
	}

}
