package pl.edu.agh.cast.common;

/**
 * The result of a validation: OK, or ERROR with a message for the user.
 */
public final class ValidationStatus {

	/**
	 * Kind of a validation result.
	 */
	public enum Status {
		OK, ERROR
	}

	private static final ValidationStatus OK_STATUS = new ValidationStatus(Status.OK, null);

	private final Status status;

	private final String message;

	private ValidationStatus(Status status, String message) {
		this.status = status;
		this.message = message;
	}

	public static ValidationStatus ok() {
		return OK_STATUS;
	}

	public static ValidationStatus error(String message) {
		return new ValidationStatus(Status.ERROR, message);
	}

	public Status getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public boolean isValid() {
		return status != Status.ERROR;
	}

	@Override
	public String toString() {
		return message == null ? status.toString() : status + ": " + message;
	}

}
