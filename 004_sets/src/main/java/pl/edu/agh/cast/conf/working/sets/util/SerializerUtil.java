/*
 * Encodes a list of strings as one string by writing each as its length, a "|" and its characters,
 * then joining them; decoding reads the number before the first "|" and takes exactly that many
 * characters, so values may themselves contain "|". For example serializeToChain("ab", "c|d")
 * gives "2|ab3|c|d", and deserializeFromChain splits that back into "ab" and "c|d".
 */
package pl.edu.agh.cast.conf.working.sets.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pl.edu.agh.cast.conf.working.sets.collection.Pair;

public final class SerializerUtil {

	private static final String STRING_EMPTY = "";
	public static final String CONF_EMPTY = STRING_EMPTY;
	public static final String SEPARATOR = "|";

	public static Pair<Integer, Integer> getNumbersFromString(
			final String string) {
		// Both values stay -1 when the input is null or has no separator; a non-numeric prefix
		// makes Integer.valueOf throw NumberFormatException.
		int separatorPosition = -1;
		int length = -1;
		if (string != null) {
			separatorPosition = string.indexOf(SEPARATOR);
			if (separatorPosition != -1)
				length = Integer.valueOf(string.substring(0, separatorPosition));
		}
		return new Pair<>(length, separatorPosition);
	}

	public static Pair<String, String> deserializeString(final String string) {
		if (string == null || string.length() == 0) {
			return new Pair<>(STRING_EMPTY, STRING_EMPTY);
		}

		final Pair<Integer, Integer> numbers = getNumbersFromString(string);
		int length = numbers.getFirst();
		final int separatorPosition = numbers.getSecond();

		// Without a length prefix the whole input becomes one value with an empty tail, which ends
		// the chain loop.
		if (length == -1) {
			return new Pair<>(string, STRING_EMPTY);
		}

		// For "3|c|d" the separator is at 1 and the length is 3, so the value is substring(2, 5),
		// "c|d", and the tail is "".
		String result = string.substring(separatorPosition + 1, separatorPosition + length + 1);
		String tail = string.substring(separatorPosition + length + 1);
		return new Pair<>(result, tail);
	}

	public static String[] deserializeFromChain(final String stringChain) {
		if (stringChain == null) {
			return (String[]) Collections.EMPTY_LIST.toArray(new String[0]);
		}
		
		final List<String> result = new ArrayList<>();

		String serializedChain = stringChain;
		while (serializedChain != null && serializedChain.length() > 0) {
			final Pair<String, String> deserialized = deserializeString(serializedChain);
			result.add(deserialized.getFirst());
			serializedChain = deserialized.getSecond();
		}

		return result.toArray(new String[0]);
	}

	// Encodes as "<length>|<string>"
	public static String serializeString(final String string) {
		if (string == null)
			return CONF_EMPTY;

		return String.format("%s%s%s", String.valueOf(string.length()), SEPARATOR, string);
	}

	public static String serializeToChain(final String... strings) {
		if (strings == null || strings.length == 0)
			return CONF_EMPTY;

		final StringBuilder resultBuilder = new StringBuilder();
		for (final String string : strings) {
			String toSerialize = string;
			// A null element is written as "0|" and so reads back as an empty string.
			if (toSerialize == null)
				toSerialize = CONF_EMPTY;
			resultBuilder.append(serializeString(toSerialize));
		}
		return resultBuilder.toString();
	}

}
