package pl.edu.agh.cast.ui.importer.config;

import java.util.Map;

import pl.edu.agh.cast.importer.config.ImportConfig;
import pl.edu.agh.cast.importer.converter.IImportConverter;
import pl.edu.agh.cast.ui.importer.graph.model.GraphModel;

/**
 * Creates default, external importer instances.
 */
public interface IImporterFactory {
	
	/**
	 * Creates a {@link GraphConfig} with all essential configuration without any configuration applied.
	 * @return custom GraphConfig
	 */
	GraphConfig createGraphConfig();

	/**
	 * Creates custom GraphModel with desired elements as nodes.
	 * @param config custom created GraphConfig
	 * @return custom GraphModel
	 */
	GraphModel createGraphModel(GraphConfig config);

	/**
	 * Creates a converter for a given graph configuration.
	 * @param config graph configuration
	 * @return a converter for the given configuration
	 */
	IImportConverter<?> createConverter(GraphConfig config);

	/**
	 * Creates custom {@link GraphConfig} configuration validator.
	 * @return custom GraphConfig validator
	 */
	IConfigurationChecker createConfigurationChecker();

	/**
	 * Creates GraphConfig based on provided {@link ImportConfig}
	 * to automatically apply column indexes to all corresponding properties.
	 * @param config previously stored ImportConfig can be loaded and passed to this method
	 * @param columnIndexes previously saved column indexes or estimated column indexes
	 * @return pre-configured GraphConfig
	 */
	GraphConfig createGraphConfig(ImportConfig config,
			Map<String, Integer> columnIndexes);

	/**
	 * Specify ID of related {@link ElementConfig} that should be displayed initially in the Graph Configuration Page.
	 * If ID does not exist in current graph configuration, it will be ignored and default ID will be selected.
	 */
	String getInitiallySelectedElementID();

	/**
	 * Returns a class of the implementation {@link IImportConverter} for which this instance of the factory was created
	 * @return instance of {@link Class}
	 */
	Class<? extends IImportConverter<?>> getConverterClass();

}
