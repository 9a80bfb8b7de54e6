package pl.edu.agh.cast.filter.text;

import pl.edu.agh.cast.filter.AbstractFilter;
import pl.edu.agh.cast.filter.util.FilterTextHelper;

/**
 * A facility class for specific text filters
 * 
 */
public abstract class AbstractStringFilter extends AbstractFilter<String, String> {

	/**
	 * Affects only the subclasses' matchMultipleValues; isConfigured and checkIsConfigValid ignore
	 * it.
	 */
	private boolean caseSensitive = false;

	@Override
	public boolean isConfigured() {
		return checkIsConfigValid(filterConfig);
	}

	public boolean isCaseSensitive() {
		return caseSensitive;
	}

	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	@Override
	protected boolean passFilter(String value) {
		return matchMultipleValues(value);
	}

	@Override
	public synchronized boolean select(String value) {
		// Null never reaches passFilter, so subclasses may call String methods on the value
		// without their own null check.
		if (value == null)
			return false;
		return super.select(value);
	}

	/**
	 * Checks validity of filterText string (empty brackets, etc.)
	 */
	@Override
	protected boolean checkIsConfigValid(String value) {
		return FilterTextHelper.isFilterTextValid(value);
	}

	/**
	 * Checks if input value meets filter criteria. Returns true if value matches
	 * any argument in filterText.
	 * 
	 * @param value
	 *            value to check
	 * @return true if value match one of filter text args.
	 */
	public abstract boolean matchMultipleValues(String value);
}
