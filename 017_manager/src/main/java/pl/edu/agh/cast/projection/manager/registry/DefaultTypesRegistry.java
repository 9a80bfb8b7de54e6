package pl.edu.agh.cast.projection.manager.registry;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

import pl.edu.agh.cast.data.model.IDataSet;

/**
 * Class for managing default custom types that are connected to specific data sets. The
 * mappings are read lazily from the extension registry.
 * 
 */
public final class DefaultTypesRegistry {

	private static final String MAPPING_EP = "pl.edu.agh.cast.projection.dataset"; //$NON-NLS-1$

	private static final String DATASET = "dataset"; //$NON-NLS-1$
	private static final String CUSTOM_TYPE = "type"; //$NON-NLS-1$

	/**
	 * Stays null until the first lookup, then is filled once from the extension registry.
	 */
	private Map<String, String> datasetTypeMap;

	// Lazy singleton holder
	private static final class SingletonHolder {
		/**
		 * JVM class initialization creates the instance once, on the first getInstance call.
		 */
		private static final DefaultTypesRegistry INSTANCE = new DefaultTypesRegistry();
	}

	/**
	 * Returns instance of {@link DefaultTypesRegistry}
	 * 
	 * @return the singleton instance
	 */
	public static DefaultTypesRegistry getInstance() {
		return SingletonHolder.INSTANCE;
	}

	// Hide default ctor
	private DefaultTypesRegistry() {
	}

	/**
	 * For the given data set returns the id of its default custom type, or null if
	 * none is registered.
	 * 
	 * @param dataset
	 * @return default custom type id
	 */
	public String getDefaultType(IDataSet<?> dataset) {
		checkInitialized();

		// The key is the descriptor type's toString, so it must match the "dataset" attribute text
		// exactly. Returns null when no mapping exists.
		return datasetTypeMap.get(dataset.getDescriptor()
				.getType().toString());
	}

	private void checkInitialized() {
		if (datasetTypeMap == null) {
			loadDefaultCustomTypesForDatasets();
		}
	}

	private void loadDefaultCustomTypesForDatasets() {
		// Keeps the contribution order of the mappings.
		datasetTypeMap = new LinkedHashMap<String, String>();

		for (IConfigurationElement config : getMappings()) {
			String datasetId = config.getAttribute(DATASET);
			String customTypeId = config.getAttribute(CUSTOM_TYPE);

			// A data set may have only one default type across all contributing bundles. A second
			// one aborts the load.
			if (datasetTypeMap.containsKey(datasetId)) {
				datasetTypeMap = null;
				throw new IllegalStateException(String.format(
						"Default type for data set '%s' can be defined only once.",
						datasetId));
			}

			datasetTypeMap.put(datasetId, customTypeId);
		}
	}

	private IConfigurationElement[] getMappings() {
		return Platform.getExtensionRegistry()
				.getConfigurationElementsFor(MAPPING_EP);
	}
}
