/*
 * Passes a value only when every sub-filter selects it, stopping at the first one that rejects it.
 */
package pl.edu.agh.cast.filter.meta;

import pl.edu.agh.cast.filter.IFilter;
import pl.edu.agh.cast.filter.util.Messages;

@SuppressWarnings("unchecked")
public class ConjunctionFilter<T> extends MetaFilter<T> {

	public ConjunctionFilter() {
		super();
	}


	public ConjunctionFilter(IFilter<T> filter) {
		super(filter);
	}


	@Override
	protected boolean passFilter(T value) {
		for (IFilter<T> filter : filterConfig) {
			if (!filter.select(value)) {
				return false;
			}
		}
		// An empty list of sub-filters passes every value.
		return true;
	}


	@Override
	public String getName() {
		return Messages.ConjunctionFilter_Name;
	}


	@Override
	public String getDescription() {
		return Messages.ConjunctionFilter_Description;
	}
}
