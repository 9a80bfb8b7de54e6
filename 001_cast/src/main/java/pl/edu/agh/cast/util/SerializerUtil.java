package pl.edu.agh.cast.util;

import java.util.ArrayList;
import java.util.List;

import pl.edu.agh.cast.common.collections.Pair;

/**
 * Format is the length, "|", then the content, for example "ab|c" becomes "4|ab|c". Because the
 * length counts characters, the content may contain the separator.
 */
public final class SerializerUtil {

	public static final String CONF_EMPTY = "";
	public static final String SEPARATOR = "|";

	/**
	 * Extract element length and separator position.
	 * 
	 * @param string
	 *            String to parse.
	 * @return Returns Pair<String length, String position of separator>
	 */
	public static Pair<Integer, Integer> getNumbersFromString(String string) {
		int separator = -1;
		int length = -1;

		if (string != null) {
			separator = string.indexOf(SEPARATOR);

			if (separator != -1) {
				// Throws NumberFormatException when the text before the first separator is not an
				// integer.
				length = Integer.valueOf(string.substring(0, separator));
			}
		}

		return new Pair<Integer, Integer>(length, separator);
	}

	/**
	 * Desirializes string. String is composed by 3 parts:
	 * <ul>
	 * <li>Length of the first element
	 * <li>Separator
	 * <li>The first element followed by the rest of the chain
	 * </ul>
	 * 
	 * @param string
	 *            The string to deserialize.
	 * 
	 * @return Returns Pair<String string, String rest>
	 */
	public static Pair<String, String> deserializeString(String string) {
		// Param validation
		if (string == null || string.length() == 0) {
			return new Pair<String, String>(CONF_EMPTY, CONF_EMPTY);
		}

		Pair<Integer, Integer> pos = getNumbersFromString(string);

		int length = pos.getFirst();
		int separator = pos.getSecond();

		// With no separator, the whole string becomes one element and the rest is empty, which
		// ends the chain loop.
		if (length == -1) {
			// Incorrect element -> return it
			return new Pair<String, String>(string, CONF_EMPTY);
		}

		String current, rest;

		// The length must not exceed what follows the separator, otherwise substring throws.
		current = string.substring(separator + 1, separator + length + 1);
		rest = string.substring(separator + length + 1);

		return new Pair<String, String>(current, rest);
	}

	/**
	 * Deserialize chain of serialize elements.
	 * 
	 * @param stringChain
	 *            The element to deserialize.
	 * 
	 * @return Returns table of deserialize elements.
	 */
	public static String[] deserializeFromChain(String stringChain) {
		if (stringChain == null) {
			return new String[0];
		}
		String current;
		List<String> result = new ArrayList<String>();
		Pair<String, String> pair;

		current = stringChain;
		// Each step shortens the chain, so the loop ends. For example, "2|ab0|1|x" yields "ab",
		// "", "x".
		while (current != null && current.length() > 0) {
			pair = deserializeString(current);
			result.add(pair.getFirst());
			current = pair.getSecond();
		}

		return result.toArray(new String[] {});
	}

	/**
	 * Serializes element to string.
	 * 
	 * @param string
	 *            The string to serialize.
	 * @return Returns the string prefixed with its length and the separator
	 */
	public static String serializeString(String string) {
		if (string == null) {
			return CONF_EMPTY;
		}

		// serializeString(null) gives "", but serializeToChain turns a null element into "0|",
		// which comes back as "".
		return String.format("%s%s%s", String.valueOf(string.length()),
				SEPARATOR, string);
	}

	/**
	 * Serializes array of elements as a string.
	 * 
	 * @param strings
	 *            The table of strings to serialize.
	 * 
	 * @return Serialized table of elements.
	 */
	public static String serializeToChain(String... strings) {
		// Param validation
		if (strings == null || strings.length == 0) {
			return CONF_EMPTY;
		}

		StringBuilder result = new StringBuilder();
		String element;

		for (String string : strings) {
			element = string;
			if (element == null) {
				element = CONF_EMPTY;
			}
			result.append(serializeString(element));
		}

		return result.toString();
	}
}
