package pl.edu.agh.cast.filter.registry;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

import pl.edu.agh.cast.common.collections.MultiMap;
import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.ReferencePropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.TextPropertyType;
import pl.edu.agh.cast.filter.AcceptedTypes;
import pl.edu.agh.cast.filter.IFilter;

/**
 * <p>
 * Registry records for filters
 * </p>
 * <p>
 * Singleton class which manages filter records for different data property
 * types. Filters are read from extensions and cached per property type.
 * </p>
 * <p>
 * Each time filters are requested, fresh copies of the filters are returned.
 * </p>
 * 
 */
public final class FilterRegistry {

	private static final String CREATE_FILTER_ERROR_MSG = "Problem with creating filter copy";

	/**
	 * Log4j logger.
	 */
	private static Logger log = Logger.getLogger(FilterRegistry.class);

	/**
	 * id of filter extension point.
	 */
	private static final String FILTERS_EXTENSION_ID = "pl.edu.agh.cast.filter";

	/**
	 * 
	 * configuration element name - filter parameter.
	 */
	private static final String FILTER_IMPL = "filter";

	/**
	 * configuration element name - composite parameter.
	 */
	private static final String COMPOSITE = "composite";

	/**
	 * Caches filters per column type.
	 */
	private MultiMap<PropertyType, FilterReference> cache;

	/**
	 * Static class responsible for holding singleton instance.
	 */
	private static final class SingletonHolder {

		/**
		 * Instance of FilterRegistry.
		 */
		private static final FilterRegistry INSTANCE = new FilterRegistry();

	}

	/**
	 * Returns instance of FilterRegistry.
	 * 
	 * @return FilterRegistry
	 */
	public static FilterRegistry getInstance() {
		// Holder-class idiom: the registry is created on the first call, and class initialisation
		// makes creating it thread-safe.
		return SingletonHolder.INSTANCE;
	}

	/**
	 * Private constructor.
	 */
	private FilterRegistry() {
	}

	/**
	 * Public access service for obtaining filter records for distinct type.
	 * 
	 * @param type
	 *            data property type for which filter records are requested
	 * @return list with filter records for property type found in registry
	 */

	public List<FilterReference> getFilters(final PropertyType type) {
		// The extensions are read on the first request only. Later calls reuse the cache.
		loadFilters();
		return getFreshCopyFiltersForPropertyType(type);
	}

	/**
	 * Gets if filters exist for given column type.
	 * 
	 * @param type
	 *            column type
	 * @return <code>true</code> if exists, <code>false</code> otherwise
	 */
	public boolean existFiltersForPropertyType(PropertyType type) {
		loadFilters();
		// Reference properties have no filters of their own and borrow the text filters. This must
		// stay in step with getFreshCopyFiltersForPropertyType.
		if (type.equals(PropertyType.forType(ReferencePropertyType.class))) {
			final List<FilterReference> textFilters = cache.get(PropertyType
					.forType(TextPropertyType.class));
			if (textFilters != null && textFilters.size() > 0) {
				return true;
			} else {
				return false;
			}
		}

		// A missing entry and an empty list both count as no filters.
		return cache.get(type) != null ? cache.get(type).size() > 0 : false;
	}

	/**
	 * Gets filters for given column type. Each call returns new instances of
	 * FilterReference with new IFilter instances. Reference types use the text
	 * filters.
	 * 
	 * @param type
	 *            type of column
	 * @return list of filters
	 */
	private List<FilterReference> getFreshCopyFiltersForPropertyType(final PropertyType type) {
		final List<FilterReference> result = new ArrayList<FilterReference>();

		try {
			// Same mapping as in existFiltersForPropertyType: reference types are served the text
			// filters.
			List<FilterReference> filters = (type.equals(PropertyType.forType(ReferencePropertyType.class))) ?
					cache.get(PropertyType.forType(TextPropertyType.class)) :
					cache.get(type);
			if (filters != null) {
				for (FilterReference orgFilterRef : filters) {
					// Each request gets a new filter built with the no-arg constructor, so
					// configuration set by one caller is never seen by another. Every filter class
					// therefore needs an accessible no-arg constructor.
					IFilter<?> newFilter = orgFilterRef.getFilter().getClass().newInstance();

					FilterReference filterRef = new FilterReference(newFilter,
							orgFilterRef.getFilterCompositeName());
					result.add(filterRef);
				}
			}
		} catch (InstantiationException e) {
			// The try wraps the loop, so one failure ends it: the references built so far are
			// returned and the rest are left out.
			log.error(CREATE_FILTER_ERROR_MSG,
					e);
		} catch (IllegalAccessException e) {
			log.error(CREATE_FILTER_ERROR_MSG,
					e);
		}
		return result;
	}

	/**
	 * Loads all filters from the filter extension point. If already loaded,
	 * return immediately.
	 */
	private void loadFilters() {
		// Once built, the cache is never rebuilt, so extensions are read only once per registry.
		if (cache != null) {
			return;
		}
		// The map is assigned before it is filled. An extension that fails is therefore not
		// retried on later calls.
		cache = new MultiMap<PropertyType, FilterReference>();
		for (final IConfigurationElement conf : getFiltersExtensionConfigurations()) {
			try {
				// An extension that cannot be read is logged and skipped, and the others still
				// load.
				putFilterInCache(readFilter(conf));
			} catch (final CoreException e) {
				log.error("Cannot read column filter", e);
			}
		}
	}

	/**
	 * Reads filter from configuration.
	 * 
	 * @param conf
	 *            extension which contains filter configuration
	 * @return filter
	 * @throws CoreException
	 *             if filter cannot be read
	 */
	private FilterReference readFilter(final IConfigurationElement conf) throws CoreException {
		// The composite attribute is null when the extension omits it, and it is stored as it is.
		return new FilterReference((IFilter<?>) conf.createExecutableExtension(FILTER_IMPL), conf.getAttribute(COMPOSITE));
	}

	/**
	 * Puts filter to cache.
	 * 
	 * @param filter
	 *            filter to be put
	 */
	private void putFilterInCache(FilterReference filter) {
		final AcceptedTypes acceptedTypes = filter.getFilter().getClass()
				.getAnnotation(AcceptedTypes.class);

		// A filter with no accepted types is never cached, so it is never offered for any property
		// type.
		if (acceptedTypes == null || acceptedTypes.value().length == 0) {
			log.error(String.format("Filter '%s' doesn't have defined accepted types", filter.getFilter()
					.getClass().getName()));
		} else {
			// A filter that accepts several types is cached under each of them, and they all share
			// one template instance.
			for (Class<? extends Annotation> annotationClass : acceptedTypes.value()) {
				cache.put(PropertyType.forType(annotationClass), filter);
			}
		}
	}

	/**
	 * Gets all filters extension configurations.
	 * 
	 * @return configurations of all filters
	 */
	private IConfigurationElement[] getFiltersExtensionConfigurations() {
		// Returns an empty array when no extension contributes, which leaves the cache empty.
		return Platform.getExtensionRegistry().getConfigurationElementsFor(
				FILTERS_EXTENSION_ID);
	}
}
