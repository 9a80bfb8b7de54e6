/*
 * Opens a data file and wires up its persistence stack: a StreamsInitializer is opened on the
 * path, a CastMetadataManager is initialised from it, and every stored entity class that can be
 * loaded is registered in an EntityConfig. The entity and data set stream factories are then built
 * from that configuration. The result is wrapped into a DataContext plus a PersistenceDelegator
 * rooted at the file's directory. clearDataContextCache needs a prior open, because it rebuilds
 * the configuration from the remembered path and swaps it into the same DataContext. The protected
 * create methods let subclasses substitute the metadata manager or either factory.
 */
package pl.edu.agh.cast.data.persistence;

import com.google.common.base.Preconditions;

import java.io.File;
import java.nio.file.Paths;

import org.apache.log4j.Logger;

import pl.edu.agh.cast.data.model.PersistenceException;
import pl.edu.agh.cast.data.model.Type;
import pl.edu.agh.cast.data.persistence.config.AnnotationEntityInfoProvider;
import pl.edu.agh.cast.data.persistence.config.CastMetadataManager;
import pl.edu.agh.cast.data.persistence.config.PropertyStringSerializerProvider;
import pl.edu.agh.cast.data.persistence.streams.DataSetStreamFactory;
import pl.edu.agh.cast.persistence.core.config.AttributeSetConfig;
import pl.edu.agh.cast.persistence.core.config.EntityConfig;
import pl.edu.agh.cast.persistence.core.streams.EntityStreamFactory;
import pl.edu.agh.cast.persistence.core.streams.StreamsInitializer;

public class DataAccessServices implements IDataAccessServices {
	
	/**
	 * Bundles what one createDataContextConfiguration call produces, so the same set can feed
	 * either the DataContext constructor or resetConfiguration.
	 */
	private static class DataContextConfiguration {
		private StreamsInitializer streams;
		private EntityConfig entityConfig;
		private EntityStreamFactory entityFactory;
		private DataSetStreamFactory dsFactory;
	}
	
	private static Logger log = Logger.getLogger(DataAccessServices.class);

	private DataContext dataContext;
	private IPersistenceProvider persistenceProvider;
	/**
	 * Remembered so clearDataContextCache can reopen the same path; null before open and after
	 * close.
	 */
	private String openedFilePath;

	public IPersistenceProvider getPersistenceProvider() {
		return this.persistenceProvider;
	}

	@Override
	public DataContext getDataContext() {
		return this.dataContext;
	}
	
	public String getPersistenceFileName() {
		return "cast_project.data";
	}
	
	/**
	 * Returns true only when the file already exists and cannot be written; a file that does not
	 * exist yet reports false. Either way the context is built.
	 */
	public boolean open(String filePath) throws PersistenceException {
		
		File file = new File(filePath);
		this.openedFilePath = filePath;
		
		boolean readOnly = file.exists() && !file.canWrite();
		
		DataContextConfiguration config = this.createDataContextConfiguration(filePath);
		
		this.dataContext = new DataContext(
			config.dsFactory,
			config.entityFactory, 
			config.streams.getDataSourceConnectorManager(), 
			config.entityConfig, 
			config.streams.getFilters(),
			config.streams.getGroups());
		
		// The delegator gets the directory of the data file. For example, "proj/cast_project.data"
		// gives "proj". A bare file name has no parent, so getParent returns null and toString
		// throws.
		this.persistenceProvider = new PersistenceDelegator(
				this.dataContext, 
				Paths.get(filePath).getParent().toString());
	
		return readOnly;
	}

	/**
	 * Releases the current data source connection, then builds a fresh configuration and swaps it
	 * into the existing DataContext, so code holding that context keeps a valid reference. Fails
	 * with NullPointerException before open and after close.
	 */
	public void clearDataContextCache() {
		
		Preconditions.checkNotNull(this.openedFilePath);
		this.dataContext.dispose();
		DataContextConfiguration config = this.createDataContextConfiguration(this.openedFilePath);
		
		this.dataContext.resetConfiguration(
			config.dsFactory,
			config.entityFactory, 
			config.streams.getDataSourceConnectorManager(), 
			config.entityConfig, 
			config.streams.getFilters(),
			config.streams.getGroups());
	}
	
	private DataContextConfiguration createDataContextConfiguration(String filePath) {
		
		DataContextConfiguration config = new DataContextConfiguration();
		
		config.streams = new StreamsInitializer();
		// The flag says whether the data source was just created; the metadata manager receives it
		// as its first argument.
		boolean dataSourceNewlyCreated = config.streams.open(filePath, true);
		
		CastMetadataManager metadataManager = this.createCastMetadataManager();
		metadataManager.initialize(
			dataSourceNewlyCreated,
			config.streams.getAttributeSetStreamFactory(), 
			config.streams.getFilters(), 
			config.streams.getGroups(),
			config.streams.getDataSourceManager());
		
		AttributeSetConfig attributeSetConfig = new AttributeSetConfig(config.streams.getTypeConverter());
		config.entityConfig = new EntityConfig(
			new AnnotationEntityInfoProvider(),
			new PropertyStringSerializerProvider(), 
			attributeSetConfig
		);

		StringBuilder unsupportedTypes = new StringBuilder();
		// Each stored entity name is loaded through Type's class loader. A name that cannot be
		// loaded is collected for the warning and skipped, so opening continues with the remaining
		// types.
		for (String storedEntity : metadataManager.getStoredEntities()) {
			try {
				config.entityConfig.configure(
					Type.class.getClassLoader().loadClass(storedEntity));
			} 
			catch (ClassNotFoundException e) {
				unsupportedTypes.append(storedEntity);
				unsupportedTypes.append('\n');
			}
		}

		if (unsupportedTypes.length() > 0) {
			// Drops the trailing newline, so "A\nB\n" is logged as "A\nB".
			unsupportedTypes.deleteCharAt(unsupportedTypes.length()-1);
			log.warn("Some types in opened file are not supported:\n" + unsupportedTypes);
		}
		
		
		// Runs once every loadable class has been configured and before either factory receives
		// entityConfig.
		config.entityConfig.acceptConfiguredEntities();

		config.entityFactory = this.createEntityStreamFactory(
			config.streams, metadataManager, attributeSetConfig, config.entityConfig);
		
		// Built after the entity factory, which it takes as its first argument.
		config.dsFactory = this.createDataSetStreamFactory(
			config.entityFactory, config.entityConfig, config.streams, metadataManager);
		
		return config;
	}
	
	protected DataSetStreamFactory createDataSetStreamFactory(
			EntityStreamFactory entityStreamFactory,
			EntityConfig entityConfig,
			StreamsInitializer dataSourceInitializer,
			CastMetadataManager metadataManager) {
		
		return new DataSetStreamFactory(
			entityStreamFactory,
			entityConfig,
			dataSourceInitializer.getFilters(),
			dataSourceInitializer.getGroups(),
			dataSourceInitializer.getTypeConverter(),
			metadataManager);
	}
	
	protected CastMetadataManager createCastMetadataManager() {
		return new CastMetadataManager();
	}
	
	protected EntityStreamFactory createEntityStreamFactory(
			StreamsInitializer streamsInitializer,
			CastMetadataManager mManager, 
			AttributeSetConfig attrSetConfig,
			EntityConfig entityConfig) {
		
		return new EntityStreamFactory(
			streamsInitializer,
			attrSetConfig,
			entityConfig,
			mManager);
	}
	
	/**
	 * Each reference is null-checked, so calling close twice or before open does nothing harmful.
	 * Clearing openedFilePath makes a later clearDataContextCache fail until open is called again.
	 */
	public void close() {
		
		if (this.dataContext != null) {
			this.dataContext.dispose();
		}
		
		if (this.persistenceProvider != null) {
			this.persistenceProvider.destroy();
		}

		this.openedFilePath = null;
		this.dataContext = null;
		this.persistenceProvider = null;
	}
}
