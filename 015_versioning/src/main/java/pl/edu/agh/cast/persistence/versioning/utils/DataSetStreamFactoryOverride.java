/*
 * Data set stream factory whose readers are DataSetReaderOverride instances. The constructor keeps
 * its arguments so createReader can pass the same entity stream factory, configuration, filters,
 * groups and type converter to each new reader.
 */
package pl.edu.agh.cast.persistence.versioning.utils;

import pl.edu.agh.cast.data.persistence.config.CastMetadataManager;
import pl.edu.agh.cast.data.persistence.streams.DataSetReader;
import pl.edu.agh.cast.data.persistence.streams.DataSetStreamFactory;
import pl.edu.agh.cast.persistence.core.config.EntityConfig;
import pl.edu.agh.cast.persistence.core.filters.IFilters;
import pl.edu.agh.cast.persistence.core.group.IGroups;
import pl.edu.agh.cast.persistence.core.utils.TypeConverter;

/**
 * @see DataSetStreamFactory
 */
public class DataSetStreamFactoryOverride extends DataSetStreamFactory {

	/**
	 * Kept under its override type because DataSetReaderOverride requires
	 * EntityStreamFactoryOverride.
	 */
	private EntityStreamFactoryOverride entityStreamFactory;
	private EntityConfig entityConfig;
	private IFilters filters;
	private IGroups groups;
	private TypeConverter converter;

	/**
	 * @see DataSetStreamFactory#DataSetStreamFactory(IEntityStreamFactory,
	 *      EntityConfig, IFilters,
	 *      IGroups,
	 *      TypeConverter,
	 *      CastMetadataManager)
	 */
	public DataSetStreamFactoryOverride(EntityStreamFactoryOverride entityStreamFactory, EntityConfig configuration,
			IFilters filters, IGroups groups, TypeConverter converter, CastMetadataManager metadataManager) {
		super(entityStreamFactory, configuration, filters, groups, converter, metadataManager);
		this.entityStreamFactory = entityStreamFactory;
		this.entityConfig = configuration;
		this.filters = filters;
		this.groups = groups;
		this.converter = converter;
	}

	/**
	 * Returns implementation extending <code>DataSetReader</code> using <code>EntityStreamFactoryOverride</code>.
	 */
	@Override
	public DataSetReader createReader() {
		// A new reader is created on each call; all readers share the fields stored by the
		// constructor.
		return new DataSetReaderOverride(entityStreamFactory, entityConfig, filters, groups, converter);
	}

}
