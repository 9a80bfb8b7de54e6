package pl.edu.agh.cast.data.model;

/**
 * Thrown when data sets cannot be saved, read or removed by the persistence layer. Checked, so
 * callers must handle a failed storage operation.
 */
public class PersistenceException extends Exception {

	private static final long serialVersionUID = -2710519374866210331L;

	public PersistenceException(String message) {
		super(message);
	}

	public PersistenceException(Throwable cause) {
		super(cause);
	}

	public PersistenceException(String message, Throwable cause) {
		super(message, cause);
	}

}
