/*
 * Checked exception for failures of IReplicable copying; its constructors take a message, a cause,
 * or both.
 */
package pl.edu.agh.cast.common;

/**
 * Thrown when an object cannot be replicated.
 */
public class ReplicationException extends Exception {

	private static final long serialVersionUID = -2694406367361390411L;

	public ReplicationException(String message) {
		super(message);
	}

	public ReplicationException(String message, Throwable cause) {
		super(message, cause);
	}

	public ReplicationException(Throwable cause) {
		super(cause);
	}

}
