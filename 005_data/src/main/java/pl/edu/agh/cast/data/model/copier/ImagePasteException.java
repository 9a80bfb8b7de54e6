package pl.edu.agh.cast.data.model.copier;

/**
 * Raised when paste operation fails.
 */
public class ImagePasteException extends Exception {
	/**
	 * Serial version UID.
	 */
	private static final long serialVersionUID = 2386117338832854757L;

	/**
	 * This flag is the only state of this exception, which carries no message or cause.
	 */
	private boolean isSWTException;

	public ImagePasteException(boolean isSWTExc) {
		this.isSWTException = isSWTExc;
	}

	public boolean isSWTException() {
		return isSWTException;
	}
}
