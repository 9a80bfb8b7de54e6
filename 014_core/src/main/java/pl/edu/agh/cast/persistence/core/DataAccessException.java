package pl.edu.agh.cast.persistence.core;

/**
 * Unchecked failure of the persistence layer: a data source, extension or value that cannot be
 * read or written.
 */
public class DataAccessException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public DataAccessException(String message) {
		super(message);
	}

	public DataAccessException(Throwable cause) {
		super(cause);
	}
}
