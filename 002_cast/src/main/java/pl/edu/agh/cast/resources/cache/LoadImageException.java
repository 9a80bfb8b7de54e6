/*
 * Unchecked exception for failed image loading. ImageCache wraps any exception thrown by a
 * caller-supplied loader in it, and each constructor passes its arguments on to the matching
 * RuntimeException constructor.
 */
package pl.edu.agh.cast.resources.cache;

public class LoadImageException extends RuntimeException {
	private static final long serialVersionUID = -7316101445603942364L;

	public LoadImageException() {
		super();
	}

	public LoadImageException(String message, Throwable cause, boolean enableSuppression,
			boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public LoadImageException(String message, Throwable cause) {
		super(message, cause);
	}

	public LoadImageException(String message) {
		super(message);
	}

	public LoadImageException(Throwable cause) {
		super(cause);
	}
}
