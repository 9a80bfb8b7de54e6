/*
 * Locates persistence components through Eclipse extension points and wires them to one data
 * source file. open builds them in dependency order: a type converter, filters initialized with
 * it, groups, and a connector manager initialized with the file path. After those come a data
 * source manager and an attribute set stream factory, both using that connector manager. It then
 * validates the data source, creating it when allowed, and the getters expose the results to
 * EntityStreamFactory and others.
 */
package pl.edu.agh.cast.persistence.core.streams;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;

import pl.edu.agh.cast.persistence.core.DataAccessException;
import pl.edu.agh.cast.persistence.core.connectivity.IDataSourceConnectorManager;
import pl.edu.agh.cast.persistence.core.connectivity.IDataSourceManager;
import pl.edu.agh.cast.persistence.core.filters.IFilters;
import pl.edu.agh.cast.persistence.core.group.IGroups;
import pl.edu.agh.cast.persistence.core.utils.TypeConverter;

public class StreamsInitializer {
	
	/**
	 * Configuration attribute naming the class that each extension point instantiates.
	 */
	private static final String POINT = "point";
	
	private TypeConverter converter;
	private IFilters filters;
	private IGroups groups;
	private IDataSourceConnectorManager dataSourceConnectorManager;
	private IDataSourceManager dataSourceManager;
	private IAttributeSetStreamFactory attributeSetStreamFactory;
	private String filePath;
	
	/**
	 * Instantiates a connector manager once so a missing or broken extension surfaces as
	 * DataAccessException at construction; open creates its own instance.
	 */
	public StreamsInitializer() {
		try {
			createDataSourceConnectorManager();
		} catch (CoreException e) {
			throw new DataAccessException(e);
		}
	}
	
	/**
	 * Returns true only when the data source was just created. It also returns false for a valid
	 * existing source, keeping all components, and for an invalid one when createDataSource is
	 * false, resetting every field to null; callers tell these apart through the getters.
	 */
	public boolean open(String filePath, boolean createDataSource) throws DataAccessException {
		try {
			this.filePath = filePath;
			
			converter = new TypeConverter(null);
			
			filters = createFilters();
			filters.initialize(converter);
			
			groups = createGroups();
			
			dataSourceConnectorManager = createDataSourceConnectorManager();
			dataSourceConnectorManager.initialize(filePath);
			
			dataSourceManager = createDataSourceManager();
			dataSourceManager.initialize(dataSourceConnectorManager);
			
			attributeSetStreamFactory = createAttributeSetStreamFactory();
			attributeSetStreamFactory.initialize(dataSourceConnectorManager);
			
			boolean dataSourceNewlyCreated = false;
			// Everything is built before validation because validate and create run through the
			// data source manager, which was initialized with the connector manager.
			if (!dataSourceManager.validate()) {
				if (createDataSource) {
					dataSourceManager.create();
					dataSourceNewlyCreated = true;
				} else {
					converter = null;
					filters = null;
					groups = null;
					dataSourceConnectorManager = null;
					dataSourceManager = null;
					attributeSetStreamFactory = null;
					this.filePath = null;
					return false;
				}
			}
			
			return dataSourceNewlyCreated;
		} catch (CoreException e) {
			throw new DataAccessException(e);
		}
	}
	
	public TypeConverter getTypeConverter() {
		return converter;
	}
	
	public IFilters getFilters() {
		return filters;
	}
	
	public IGroups getGroups() {
		return groups;
	}
	
	public IDataSourceConnectorManager getDataSourceConnectorManager() {
		return dataSourceConnectorManager;
	}
	
	public IDataSourceManager getDataSourceManager() {
		return dataSourceManager;
	}
	
	public IAttributeSetStreamFactory getAttributeSetStreamFactory() {
		return attributeSetStreamFactory;
	}
	
	public String getFilePath() {
		return filePath;
	}
	
	private IAttributeSetStreamFactory createAttributeSetStreamFactory() throws CoreException {
		// Each factory takes the first configuration element for its extension point; with none
		// registered the index throws ArrayIndexOutOfBoundsException, and any further elements are
		// ignored.
		return (IAttributeSetStreamFactory) Platform.getExtensionRegistry().getConfigurationElementsFor("pl.edu.agh.cast.persistence.core.attribute_set_stream_factory")[0].createExecutableExtension(POINT);
	}
	
	private IDataSourceManager createDataSourceManager() throws CoreException {
		return (IDataSourceManager) Platform.getExtensionRegistry().getConfigurationElementsFor("pl.edu.agh.cast.persistence.core.data_source_manager")[0].createExecutableExtension(POINT);
	}
	
	private IDataSourceConnectorManager createDataSourceConnectorManager() throws CoreException {
		return (IDataSourceConnectorManager) Platform.getExtensionRegistry().getConfigurationElementsFor("pl.edu.agh.cast.persistence.core.data_source_connector_manager")[0].createExecutableExtension(POINT);
	}
	
	private IFilters createFilters() throws CoreException {
		return (IFilters) Platform.getExtensionRegistry().getConfigurationElementsFor("pl.edu.agh.cast.persistence.core.filters")[0].createExecutableExtension(POINT);
	}
	
	private IGroups createGroups() throws CoreException {
		return (IGroups) Platform.getExtensionRegistry().getConfigurationElementsFor("pl.edu.agh.cast.persistence.core.groups")[0].createExecutableExtension(POINT);
	}
}
