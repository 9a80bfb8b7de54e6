package pl.edu.agh.cast.data.model;

/**
 * Thrown when the data model is used against its rules (an invalid element, type or data set
 * change). Unchecked, so model methods throw it without declaring it.
 */
public class ModelException extends RuntimeException {

	private static final long serialVersionUID = 4381266518467920112L;

	public ModelException(String message) {
		super(message);
	}

	public ModelException(String message, Throwable cause) {
		super(message, cause);
	}

}
