/*
 * Builds the readers and writers for data sets from one set of persistence collaborators given to
 * the constructor. Each call returns a new instance. The reader gets the stream factory, entity
 * configuration, filters, groups and converter, and the writer gets the stream factory,
 * configuration, converter and metadata manager.
 */
package pl.edu.agh.cast.data.persistence.streams;

import pl.edu.agh.cast.data.persistence.config.CastMetadataManager;
import pl.edu.agh.cast.persistence.core.config.EntityConfig;
import pl.edu.agh.cast.persistence.core.filters.IFilters;
import pl.edu.agh.cast.persistence.core.group.IGroups;
import pl.edu.agh.cast.persistence.core.streams.EntityStreamFactory;
import pl.edu.agh.cast.persistence.core.utils.TypeConverter;

/**
 * Jedyny punkt wejściowy (fasada) dla klas 'DataSetReader' i 'DataSetWriter'.
 * Pozwala stworzyć instancję obiektu umożliwiającego wczytywanie/zapisywanie zdefiniowanego ogłoszenia. 
 */
public class DataSetStreamFactory {

	private final EntityStreamFactory entityStreamFactory;
	
	private final EntityConfig entityConfig;
	
	private final IFilters filters;
	
	private final IGroups groups;
	
	private final TypeConverter converter;
	
	private final CastMetadataManager metadataManager;
	
	public DataSetStreamFactory(EntityStreamFactory entityStreamFactory, EntityConfig configuration, IFilters filters, IGroups groups, TypeConverter converter, CastMetadataManager metadataManager) {
		this.entityStreamFactory = entityStreamFactory;
		this.entityConfig = configuration;
		this.filters = filters;
		this.groups = groups;
		this.converter = converter;
		this.metadataManager = metadataManager;
	}

	/**
	 * A fresh reader per call, so progress counters of separate reads are not shared.
	 */
	public DataSetReader createReader() {
		return new DataSetReader(entityStreamFactory, entityConfig, filters, groups, converter);
	}
	
	public DataSetWriter createWriter() {
		return new DataSetWriter(entityStreamFactory, entityConfig, converter, metadataManager);
	}
}
