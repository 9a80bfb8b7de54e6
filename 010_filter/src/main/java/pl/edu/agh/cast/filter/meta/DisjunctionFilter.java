/*
 * Passes a value when at least one sub-filter selects it, stopping at the first match.
 */
package pl.edu.agh.cast.filter.meta;

import pl.edu.agh.cast.filter.IFilter;
import pl.edu.agh.cast.filter.util.Messages;

@SuppressWarnings("unchecked")
public class DisjunctionFilter<T> extends MetaFilter<T> {

	public DisjunctionFilter() {
		super();
	}


	public DisjunctionFilter(IFilter<T> filter) {
		super(filter);
	}


	@Override
	public synchronized boolean select(T value) {
		if (!isConfigured()) {
			// An unconfigured filter rejects everything.
			return false;
		}

		return passFilter(value);
	}


	@Override
	protected boolean passFilter(T value) {
		for (IFilter<T> filter : filterConfig) {
			if (filter.select(value)) {
				return true;
			}
		}
		// An empty list of sub-filters rejects every value.
		return false;
	}


	@Override
	public String getName() {
		return Messages.DisjunctionFilter_Name;
	}


	@Override
	public String getDescription() {
		return Messages.DisjunctionFilter_Description;
	}
}
