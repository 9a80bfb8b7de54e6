/*
 * Data access services whose stream factories read old-format data through version converters.
 * Each factory hook returns an override type built from the compatibility summary and version
 * config given at construction. The metadata manager and the entity stream factory created here
 * are cast back in the later hooks.
 */
package pl.edu.agh.cast.persistence.versioning.utils;

import pl.edu.agh.cast.data.persistence.CompatibilitySummary;
import pl.edu.agh.cast.data.persistence.DataAccessServices;
import pl.edu.agh.cast.data.persistence.config.CastMetadataManager;
import pl.edu.agh.cast.data.persistence.streams.DataSetStreamFactory;
import pl.edu.agh.cast.persistence.core.config.AttributeSetConfig;
import pl.edu.agh.cast.persistence.core.config.EntityConfig;
import pl.edu.agh.cast.persistence.core.streams.EntityStreamFactory;
import pl.edu.agh.cast.persistence.core.streams.StreamsInitializer;
import pl.edu.agh.cast.persistence.versioning.VersionConfig;

public class DataAccessServicesOverride extends DataAccessServices {

	private final CompatibilitySummary compatibilitySummary;
	private final VersionConfig versionConfig;

	public DataAccessServicesOverride(CompatibilitySummary compatibilitySummary, VersionConfig versionConfig) {
		super();
		this.compatibilitySummary = compatibilitySummary;
		this.versionConfig = versionConfig;
	}

	@Override
	protected EntityStreamFactory createEntityStreamFactory(StreamsInitializer streamsInitializer,
			CastMetadataManager mManager, AttributeSetConfig attrSetConfig, EntityConfig entityConfig) {
		// The cast holds only because createCastMetadataManager below returns a
		// CastMetadataManagerOverride; any other manager type would throw ClassCastException.
		return new EntityStreamFactoryOverride(streamsInitializer, attrSetConfig, entityConfig,
				(CastMetadataManagerOverride) mManager, compatibilitySummary, versionConfig);
	}

	@Override
	protected DataSetStreamFactory createDataSetStreamFactory(EntityStreamFactory entityStreamFactory,
			EntityConfig entityConfig, StreamsInitializer dataSourceInitializer, CastMetadataManager metadataManager) {
		// The cast relies on createEntityStreamFactory above having produced an
		// EntityStreamFactoryOverride.
		return new DataSetStreamFactoryOverride((EntityStreamFactoryOverride) entityStreamFactory, entityConfig,
				dataSourceInitializer.getFilters(), dataSourceInitializer.getGroups(),
				dataSourceInitializer.getTypeConverter(), metadataManager);
	}

	@Override
	protected CastMetadataManagerOverride createCastMetadataManager() {
		return new CastMetadataManagerOverride(compatibilitySummary);
	}

}
