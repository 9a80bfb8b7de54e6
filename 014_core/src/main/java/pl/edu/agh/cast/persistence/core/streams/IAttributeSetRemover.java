/*
 * Removes from one attribute set whatever matches a filter.
 */
package pl.edu.agh.cast.persistence.core.streams;

import pl.edu.agh.cast.persistence.core.filters.IFilter;

public interface IAttributeSetRemover {
	public void remove(IFilter filter);
	public void close();
}
