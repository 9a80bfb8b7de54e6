package pl.edu.agh.cast.common.string;

import com.google.common.base.Joiner;

import java.util.LinkedList;
import java.util.List;

/**
 * This class contains methods for converting
 * from String[] to String and
 * from String to String[].
 * 
 */
public final class StringArray2StringConverter {

	//JAVA REGEX: first backslash escapes second backslash,
	//below convention is used - two backslashes in "regex string syntax"
	//mean one backslash in "regex language", three in "regex string syntax" means two in "regex language" etc
	/**
	 * Used both as a regex, matching a backslash followed by a comma, and as a replacement, where
	 * it produces that same two-character sequence.
	 */
	private static final String ESCAPED_COMMA = "\\\\,";
	private static final String BACKSLASH_REGEX = "\\\\";
	private static final String ESCAPED_BACKSLASH_REGEX = "\\\\\\\\";
	
	private StringArray2StringConverter() {
		// prevents from instantiation
	}
	
	/* 
	 * 
	 * Conversion functions
	 * 
	 */
	/**
	 * Converts a serialized <code>String[]</code> to its original form.
	 * For example: convertString2StringArray("ala1,a\\,a\\\\,a\\\\\\\\") gives
	 * {"ala1", "a,a\\", "a\\\\"}
	 * @param serializedString
	 * @return original <code>String[]</code> array
	 */
	public static String[] convertString2StringArray(String serializedString) {
		List<String> stringArray = new LinkedList<>();
		// Without this check an empty string would split into one empty element. Any array that
		// serializes to "", such as one holding a single empty or null element, comes back as an
		// empty array.
		if(!serializedString.isEmpty()) {
			// Splits only on commas that are not preceded by a backslash, or that follow an
			// even number of backslashes (each pair being one escaped backslash).
			for(String s : splitOnNotEscapedCommas(serializedString)) {
				stringArray.add(
						removeEscapedChars(s)
				);
			}
		}
		return stringArray.toArray(new String[0]);
	}
	
	/**
	 * Serializes a <code>String[]</code> array to <code>String</code>.
	 * For exemplar see {@link #convertString2StringArray(String)}.
	 * 
	 * @param stringArray
	 * @return serialized string, or <code>null</code> for a <code>null</code> array
	 */
	public static String convertStringArray2String(String[] stringArray) {
		if(stringArray == null) {
			return null;
		}
		String[] copies = new String[stringArray.length];
		int copyIndex = 0;
		for(String element: stringArray) {
			copies[copyIndex++] = escapeSpecialChars(element);
		}
		// Null elements are written as empty, so they come back as "" rather than null.
		return Joiner.on(",").useForNull("").join(copies);
	}
	
	
	/* 
	 * 
	 * Private helper methods
	 * 
	 */
	
	private static String escapeSpecialChars(String str) {
		if(str == null) {
			return null;
		}
		// Backslashes must be doubled first, or the backslash added before each comma would be
		// doubled as well. For example, a,a\ becomes a,a\\ and then a\,a\\.
		return escapeCommaChars(
				escapeBackslashChars(str));
	}
	
	private static String removeEscapedChars(String str) {
		if(str == null) {
			return null;
		}
		// Undoes escapeSpecialChars in reverse order. For example, a\,a\\ becomes a,a\\ and then
		// a,a\.
		return removeBackslashEscapes(
				removeCommaEscapes(str));
	}
	
	private static String escapeCommaChars(String str) {
		return str.replaceAll(",", ESCAPED_COMMA);
	}
	
	private static String removeCommaEscapes(String str) {
		return str.replaceAll(ESCAPED_COMMA, ",");
	}
	
	private static String escapeBackslashChars(String str) {
		// In a replacement string a backslash is itself an escape, so this writes each backslash
		// twice.
		return str.replaceAll(
				BACKSLASH_REGEX, ESCAPED_BACKSLASH_REGEX);
	}
	
	private static String removeBackslashEscapes(String str) {
		return str.replaceAll(
				ESCAPED_BACKSLASH_REGEX, BACKSLASH_REGEX);
	}
	
	/**
	 * Splits on commas that are not escaped, keeping the backslashes in the parts. A backslash
	 * escapes the character after it, so "a\\\,b" stays one value, while "a\\,b" splits into
	 * "a\\" and "b".
	 */
	public static List<String> splitOnNotEscapedCommas(String str) {
		List<String> parts = new LinkedList<>();
		StringBuilder current = new StringBuilder();
		boolean escaped = false;
		for(char c : str.toCharArray()) {
			if(c == ',' && !escaped) {
				parts.add(current.toString());
				current.setLength(0);
			} else {
				current.append(c);
			}
			escaped = c == '\\' && !escaped;
		}
		parts.add(current.toString());
		return parts;
	}
	
}
