/*
 * Passes a text value when the whole value matches the configured compiled Pattern; select rejects
 * a null value before the superclass logic runs.
 */
package pl.edu.agh.cast.filter.text;

import java.util.regex.Pattern;

import pl.edu.agh.cast.data.model.property.annotation.type.TextPropertyType;
import pl.edu.agh.cast.filter.AbstractFilter;
import pl.edu.agh.cast.filter.AcceptedTypes;
import pl.edu.agh.cast.filter.util.Messages;
import pl.edu.agh.cast.util.StringUtil;

/**
 * Text regex matching filter implementation.
 * 
 */
@AcceptedTypes({ TextPropertyType.class })
public class StringRegexFilter extends AbstractFilter<String, Pattern> {

	@Override
	public boolean isConfigured() {
		// A Pattern compiled from an empty expression counts as unconfigured, in addition to
		// whatever the superclass requires.
		if (super.isConfigured() && !StringUtil.isNullOrEmpty(filterConfig.pattern())) {
			return true;
		}
		return false;
	}

	@Override
	public String getName() {
		return Messages.StringRegexFilter_Name;
	}

	@Override
	public String getDescription() {
		return Messages.StringRegexFilter_Description;
	}

	/**
	 * Passes value if it matches filter pattern
	 */
	@Override
	protected boolean passFilter(String value) {
		// matches() needs the entire string to match, so the pattern "ab" passes "ab" but not
		// "abc"; matching a substring needs a pattern such as ".*ab.*".
		return filterConfig.matcher(value).matches();
	}

	@Override
	protected boolean checkIsConfigValid(Pattern value) {
		return super.checkIsConfigValid(value);
	}

	@Override
	public synchronized boolean select(String value) {
		if (value == null)
			return false;
		return super.select(value);
	}
}
