package pl.edu.agh.cast.filter.meta;

import java.util.ArrayList;

import pl.edu.agh.cast.filter.AbstractListConfigFilter;
import pl.edu.agh.cast.filter.IFilter;

/**
 * A filter which agregates one or more filters and performs some operation on
 * their results.<br>
 * <b>If name or description are needed</b>, they must be overriden
 */
@SuppressWarnings("unchecked")
public abstract class MetaFilter<T> extends AbstractListConfigFilter<T, IFilter<T>> {

	/**
	 * Creates meta filter with no filter configured
	 */
	public MetaFilter() {
		super();
		// Every meta filter starts with an empty list, which the one-filter constructor then
		// extends.
		filterConfig = new ArrayList<IFilter<T>>();
	}


	/**
	 * Creates meta filter with one filter already configured.
	 */
	public MetaFilter(IFilter<T> filter) {
		this();
		filterConfig.add(filter);
	}


	/**
	 * Adds filter in a thread-safe way.
	 */
	public synchronized void addFilter(IFilter<T> filter) {
		filterConfig.add(filter);
	}


	/**
	 * Remove filter in a thread-safe way.
	 */
	public synchronized void removeFilter(IFilter<T> filter) {
		filterConfig.remove(filter);
	}


	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		int i;
		// The loop stops before the last element, so the name appears only between filters. Two
		// filters give "a NAME b", and i ends at the last index.
		for (i = 0; i < filterConfig.size() - 1; i++) {
			sb.append(filterConfig.get(i).toString());
			sb.append(' ').append(getName()).append(' ');
		}
		// With no filters the loop never runs and i stays 0. This check keeps get(0) from being
		// called, so an empty string is returned.
		if (!filterConfig.isEmpty()) {
			sb.append(filterConfig.get(i));
		}
		return sb.toString();
	}


	/**
	 * Returns string representation of this filter
	 */
	@Override
	public String getConfigAsString() {
		return toString();
	}
}
