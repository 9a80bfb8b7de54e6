/*
 * Data set reader that builds its entity readers through EntityStreamFactoryOverride and passes
 * along the data set type, so entities owned by a converted data set get that type's conversion
 * path.
 */
package pl.edu.agh.cast.persistence.versioning.utils;

import pl.edu.agh.cast.data.persistence.streams.DataSetReader;
import pl.edu.agh.cast.persistence.core.config.EntityConfig;
import pl.edu.agh.cast.persistence.core.config.EntityInfo;
import pl.edu.agh.cast.persistence.core.filters.IFilter;
import pl.edu.agh.cast.persistence.core.filters.IFilters;
import pl.edu.agh.cast.persistence.core.group.IGroup;
import pl.edu.agh.cast.persistence.core.group.IGroups;
import pl.edu.agh.cast.persistence.core.streams.EntityReader;
import pl.edu.agh.cast.persistence.core.utils.TypeConverter;

/**
 * @see DataSetReader
 */
public class DataSetReaderOverride extends DataSetReader {

	/**
	 * The same factory given to the superclass, kept under its override type so the four-argument
	 * createEntityReader can be called.
	 */
	private EntityStreamFactoryOverride entityStreamFactory;

	/**
	 * @see DataSetReader#DataSetReader(IEntityStreamFactory,
	 *      EntityConfig, IFilters,
	 *      IGroups,
	 *      TypeConverter)
	 */
	public DataSetReaderOverride(EntityStreamFactoryOverride entityStreamFactory,
			EntityConfig entityConfig, IFilters filters, IGroups groups, TypeConverter converter) {
		super(entityStreamFactory, entityConfig, filters, groups, converter);
		this.entityStreamFactory = entityStreamFactory;
	}

	/**
	 * Passing dataSetType lets the factory pick the converter chain for the pair of owning data
	 * set type and entity type.
	 */
	@Override
	protected EntityReader createEntityReader(EntityInfo entityInfo, IFilter childDataSetFilter, IGroup childDataSetGroup,
			String dataSetType) {
		return entityStreamFactory.createEntityReader(entityInfo, childDataSetFilter, childDataSetGroup, dataSetType);
	}

}
