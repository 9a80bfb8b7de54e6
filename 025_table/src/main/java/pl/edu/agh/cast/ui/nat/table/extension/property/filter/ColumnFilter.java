package pl.edu.agh.cast.ui.nat.table.extension.property.filter;

import java.util.LinkedHashSet;
import java.util.Set;

import pl.edu.agh.cast.filter.meta.DisjunctionFilter;
import pl.edu.agh.cast.util.StringUtil;

/**
 * Aggregates filters, so it could be classified as: fast filter or/and custom filter.
 * 
 * <li>Fast filter - contains value to be searched for.<br>
 * <b>For example:</b><br>
 * Searched value is "abc", so only these property values will be displayed, which contain "abc" substring.<br>
 * If value is empty or null, then there is no fast filter for this column.
 * </li>
 * 
 * <li>Custom filter - contains more complex filters, which are created by filter system (uses
 * {@link pl.edu.agh.cast.filter.registry.FilterRegistry filter registry}.
 * </li>
 * 
 * @see pl.edu.agh.cast.filter.registry.FilterRegistry
 */
public final class ColumnFilter {

	/**
	 * Fast filter
	 */
	private String fastFilter;
	
	/**
	 * Custom filter
	 */
	private Set<DisjunctionFilter<?>> customFilter = new LinkedHashSet<DisjunctionFilter<?>>();
	
	/**
	 * Removes fast filter and all possible custom filters.
	 */
	public void clearFilters() {
		this.fastFilter = null;
		// This clears the set currently held, which may be one handed in through
		// setCustomFilterValue and still shared with the caller.
		this.customFilter.clear();
	}

	/**
	 * @return fast filter
	 */
	public String getFastFilter() {
		return this.fastFilter;
	}

	/**
	 * Sets fast filter value to the specified value.
	 * 
	 * @param fastFilterValue Searched value, which is then transforms into fast filter
	 */
	public void setFastFilterValue(String fastFilterValue) {
		this.fastFilter = fastFilterValue;
	}

	/**
	 * @return custom filter
	 */
	public Set<DisjunctionFilter<?>> getCustomFilter() {
		// Returns the live insertion-ordered set, not a copy; the menu adds and removes entries
		// directly and lists them in this order.
		return customFilter;
	}

	/**
	 * Sets custom filter to the specified value.
	 * 
	 * @param customFilterValue New custom filter
	 */
	public void setCustomFilterValue(Set<DisjunctionFilter<?>> customFilterValue) {
		// Keeps the given set itself. A null here makes isCustomFilterEmpty and clearFilters
		// throw.
		this.customFilter = customFilterValue;
	}

	/**
	 * Checks if any filter is set. It's not empty when at least one filter (fast or custom) exists.
	 * 
	 * @return true if filters empty
	 */
	public boolean isEmpty() {
		return isFastFilterEmpty() && isCustomFilterEmpty();
	}

	/**
	 * Checks if the fast filter is set.
	 * 
	 * @return true if fast filter doesn't exist
	 */
	public boolean isFastFilterEmpty() {
		// An empty string counts as no fast filter, the same as null.
		return StringUtil.isNullOrEmpty(getFastFilter());
	}

	/**
	 * Checks if custom filter it set. 
	 * 
	 * @return true if custom filter doesn't exist
	 */
	public boolean isCustomFilterEmpty() {
		return getCustomFilter().isEmpty();
	}

	@Override
	public String toString() {
		// Only the fast filter is rendered; custom filters never appear here, and null gives "".
		return this.fastFilter == null ? "" : this.fastFilter;
	}
}
