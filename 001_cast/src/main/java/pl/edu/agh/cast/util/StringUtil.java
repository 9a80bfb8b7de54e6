package pl.edu.agh.cast.util;

/**
 * Static string helpers.
 */
public final class StringUtil {

	private static final String POLISH_DIACRITICS = "ąćęłńóśźżĄĆĘŁŃÓŚŹŻ";

	private static final String POLISH_PLAIN = "acelnoszzACELNOSZZ";

	private StringUtil() {
		// prevents from instantiation
	}

	/**
	 * True for null and for "", not for text of blanks only.
	 */
	public static boolean isNullOrEmpty(String string) {
		return string == null || string.isEmpty();
	}

	/**
	 * Null-safe equality: two nulls are equal.
	 */
	public static boolean areEqual(String first, String second) {
		return first == null ? second == null : first.equals(second);
	}

	/**
	 * Replaces each Polish letter with a diacritic by its plain Latin letter, keeping the case, so
	 * "Łódź" gives "Lodz". Other characters are kept.
	 */
	public static String removePolishDiacritics(String string) {
		StringBuilder result = new StringBuilder(string);
		for (int i = 0; i < result.length(); i++) {
			int index = POLISH_DIACRITICS.indexOf(result.charAt(i));
			if (index >= 0) {
				result.setCharAt(i, POLISH_PLAIN.charAt(index));
			}
		}
		return result.toString();
	}

}
