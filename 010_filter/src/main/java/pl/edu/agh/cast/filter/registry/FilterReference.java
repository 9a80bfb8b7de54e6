package pl.edu.agh.cast.filter.registry;

import pl.edu.agh.cast.filter.IFilter;

/**
 * Object storing information about extension for filter. Keeps two objects
 * created with extension configuration - filter instance and id of filter
 * composite object.
 * 
 */
public class FilterReference {

	/**
	 * Instance of <code>IFilter</code> created with extension configuration.
	 */
	private IFilter<?> filter;

	/**
	 * Id of composite object for filter.
	 */
	private String filterCompositeName;

	/**
	 * Constructor taking filter instance and filter composite name as
	 * arguments.
	 * 
	 * @param filter
	 *            filter instance
	 * @param filterCompositeName
	 *            filter composite id
	 */
	public FilterReference(IFilter<?> filter, String filterCompositeName) {
		// The registry uses the stored filter as a template and builds new instances from its
		// class for each request.
		this.filter = filter;
		this.filterCompositeName = filterCompositeName;
	}

	/**
	 * Returns filter instance from the extension.
	 * 
	 * @return filter
	 */
	public IFilter<?> getFilter() {
		// Returns the stored instance itself, so every holder of this reference shares its state.
		return filter;
	}

	/**
	 * Returns name of the composite for this filter instance.
	 * 
	 * @return id of filter composite
	 */
	public String getFilterCompositeName() {
		return filterCompositeName;
	}

}
