package pl.edu.agh.cast.data.operator;

/**
 * Thrown when an operator's arguments or result do not conform to its specification, or when the
 * operation fails. Unchecked, so it can leave code that cannot declare it (e.g. runnables).
 */
public class OperatorException extends RuntimeException {

	private static final long serialVersionUID = -3470936252089347610L;

	public OperatorException(String message) {
		super(message);
	}

}
