/*
 * Merges dropped text into a field's current text. A null or empty drop keeps the current value.
 * An empty current value takes the trimmed drop. Otherwise the trimmed drop is appended after a
 * single space, unless the current text already ends in whitespace.
 */
package pl.edu.agh.cast.ui.common.propertytable;

import org.apache.commons.lang.StringUtils;

import pl.edu.agh.cast.util.StringUtil;

public final class PropertyDropUtil {
	
	private PropertyDropUtil() {
		
	}
	
	public static String createNewValue(String currentValue, String droppedValue) {
			
		if (StringUtil.isNullOrEmpty(droppedValue)) {
			return currentValue;
		}
		
		if (StringUtil.isNullOrEmpty(currentValue)) {
			return droppedValue.trim();
		}
		
		StringBuilder result = new StringBuilder(currentValue);
		if (!StringUtils.isWhitespace(currentValue.substring(currentValue.length() - 1))) {
			result.append(' ');
		}
		
		result.append(droppedValue.trim());
		return result.toString();
	}
}
