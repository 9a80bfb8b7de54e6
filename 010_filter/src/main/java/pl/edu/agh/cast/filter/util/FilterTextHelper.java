package pl.edu.agh.cast.filter.util;

import java.util.LinkedList;
import java.util.List;

import pl.edu.agh.cast.common.string.StringArray2StringConverter;
import pl.edu.agh.cast.util.StringUtil;

/**
 * Provides methods for converting between input text and filter value list.
 * 
 */
public final class FilterTextHelper {

	private FilterTextHelper() {
	};
	
	/*
	 * As we use comma or backslash as part of parameter text,
	 * it needs to be escaped so it is not recognized as separator of next value.
	 * We escape "," with "\," and "\" with "\\".
	 */
	private static final String ESCAPED_COMMA = "\\\\,";

	private static final String BACKSLASH_REGEX = "\\\\";
	

	/**
	 * Escapes all comma and backslash characters.	
	 * 
	 * @param text Text to be escaped.
	 * @return Text with escaped comma and backslash characters, or null if text is null.
	 */
	public static String escapeSpecialChars(String text) {
		if (text == null) {
			return null;
		}
		// Backslashes must be escaped first. In the other order, the backslash added before each
		// comma would be doubled as well: "a,b" would become "a\\,b", which splits, instead of
		// "a\,b".
		return escapeCommaChars(escapeBackslashChars(text));
	}
	
	/**
	 * Removes comma and backslash escaping	used in {@link #escapeSpecialChars(String)} 
	 * method.
	 * 
	 * @param text Text to be processed.
	 * @return Processed text or null if text is null.
	 */
	public static String removeEscapedChars(String text) {
		if (text == null) {
			return null;
		}
		// Undoes the escaping in reverse order: comma escapes first, then doubled backslashes.
		return removeBackslashEscapes(removeCommaEscapes(text));
	}

	/**
	 * Converts text into list of filter values. The text should have format: 
	 * "value1, value2, value3".
	 * Only not empty values are returned.
	 * 
	 * @param filterText Text to be parsed.
	 * @return Ordered list of filter values.
	 */
	public static List<String> filterTextToValueList(String filterText) {
		List<String> filters = new LinkedList<String>();

		// filterText must not be null. Each part is trimmed and unescaped, and blank parts are
		// dropped, so " a , ,b" gives [a, b].
		for (String s : StringArray2StringConverter.splitOnNotEscapedCommas(filterText)) {
			String trimmed = s.trim();
			if (!trimmed.isEmpty()) {
				filters.add(removeBackslashEscapes(removeCommaEscapes(trimmed)));
			}
		}
		return filters;
	}
	
	/**
	 * Converts list of filter values into input text.
	 * 
	 * @param valueList List of filter values.
	 * @return Filter input text.
	 */
	public static String valueListToFilterText(List<String> valueList) {
		StringBuilder sb = new StringBuilder();
		for (String value : valueList) {
			// The separator depends on the builder, not on the value, so ["a", "", "b"] gives "a,
			// , b". Parsing drops the blank part again.
			if (sb.length() > 0) {
				sb.append(", ");
			}
			if (!StringUtil.isNullOrEmpty(value)) {
				sb.append(escapeCommaChars(escapeBackslashChars(value)));
			}
		}
		return sb.toString();
	}
	
	/**
	 * Checks if filter text is valid for commaseparated values filter, eg. {@link DateEqualsFilter}.
	 * 
	 * @param value Filter text to be checked as String.
	 * @return Whether value is valid.
	 */
	public static boolean isFilterTextValid(String value) {
		if (value != null) {
			//simply checks if there is any comma separated string that is not empty
			for(String s: value.split(",")) {
				if(!StringUtil.isNullOrEmpty(s)) {
					return true;
				}
			}
			return false;
		}
		else {
			return false;
		}
	}
	
	private static String escapeCommaChars(String text) {
		// Trims before escaping, so a value loses its leading and trailing spaces.
		return text.trim().replaceAll(",", ESCAPED_COMMA);
	}
	
	private static String removeCommaEscapes(String text) {
		return text.replaceAll(ESCAPED_COMMA, ",");
	}
	
	private static String escapeBackslashChars(String text) {
		// Backslash is special in replacement strings, so the four backslashes in this regex
		// replacement write two into the output.
		return text.trim().replaceAll(BACKSLASH_REGEX, "\\\\\\\\");
	}
	
	private static String removeBackslashEscapes(String text) {
		return text.replaceAll("\\\\\\\\", "\\\\");
	}
}
