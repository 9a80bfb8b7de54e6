/*
 * Unchecked exception that the string serializers raise when text cannot be turned into an object
 * or an object into text. Because it extends RuntimeException, callers need not declare or catch
 * it, and its four constructors mirror those of RuntimeException.
 */
package pl.edu.agh.cast.common.serialization;

public class StringSerializationException extends RuntimeException {

	private static final long serialVersionUID = -1363764329281839013L;

	public StringSerializationException() {
		super();
	}

	public StringSerializationException(String message, Throwable cause) {
		super(message, cause);
	}

	public StringSerializationException(String message) {
		super(message);
	}

	public StringSerializationException(Throwable cause) {
		super(cause);
	}

}
