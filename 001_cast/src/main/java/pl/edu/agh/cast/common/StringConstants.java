package pl.edu.agh.cast.common;

/**
 * Shared string constants.
 */
public final class StringConstants {

	/**
	 * The line break used in texts built by the application.
	 */
	public static final String NEW_LINE = "\n";

	private StringConstants() {
		// prevents from instantiation
	}

}
