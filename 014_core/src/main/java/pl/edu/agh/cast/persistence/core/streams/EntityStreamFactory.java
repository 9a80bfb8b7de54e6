/*
 * Builds entity-level readers, writers, updaters and removers from the per-attribute-set streams
 * of the IAttributeSetStreamFactory that StreamsInitializer supplies. Each entity uses one
 * attribute set for its own values. Writers and removers also get one extra attribute set per
 * reference list, created in getReferenceLists order. Creating a writer also registers the
 * configured entities with the data source and the metadata manager before any stream is opened.
 */
package pl.edu.agh.cast.persistence.core.streams;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import pl.edu.agh.cast.persistence.core.config.AttributeSetConfig;
import pl.edu.agh.cast.persistence.core.config.AttributeSetInfo;
import pl.edu.agh.cast.persistence.core.config.CollectionInfo;
import pl.edu.agh.cast.persistence.core.config.EntityConfig;
import pl.edu.agh.cast.persistence.core.config.EntityInfo;
import pl.edu.agh.cast.persistence.core.config.MetadataManager;
import pl.edu.agh.cast.persistence.core.connectivity.IDataSourceManager;
import pl.edu.agh.cast.persistence.core.filters.IFilter;
import pl.edu.agh.cast.persistence.core.filters.IFilters;
import pl.edu.agh.cast.persistence.core.group.IGroup;
import pl.edu.agh.cast.persistence.core.utils.TypeConverter;

public class EntityStreamFactory {

	private final IAttributeSetStreamFactory attributeSetStreamFactory;
	private final TypeConverter converter;
	private final AttributeSetConfig attributeSetConfig;
	private final IFilters filters;
	private final EntityConfig entityConfig;
	private IDataSourceManager dataSourceManager;
	private MetadataManager metadataManager;
	
	/**
	 * Components are copied from streamsInitializer once, so it must already have been opened
	 * successfully; after a failed open its getters return null and these fields stay null.
	 */
	public EntityStreamFactory(StreamsInitializer streamsInitializer, AttributeSetConfig attributeSetConfig, EntityConfig entityConfig, 
			MetadataManager metadataManager) {
		this.attributeSetStreamFactory = streamsInitializer.getAttributeSetStreamFactory();
		this.converter = streamsInitializer.getTypeConverter();
		this.filters = streamsInitializer.getFilters();
		this.dataSourceManager = streamsInitializer.getDataSourceManager();
		this.attributeSetConfig = attributeSetConfig;
		this.entityConfig = entityConfig;
		this.metadataManager = metadataManager;		
	}
	
	/**
	 * Only entityInfo and filter are checked; group is passed through unchanged, so a null group
	 * reaches EntityReader as is.
	 */
	public EntityReader createEntityReader(EntityInfo entityInfo, IFilter filter, IGroup group) {
		if (entityInfo == null || filter == null) {
			throw new IllegalArgumentException();
		}
		
		return new EntityReader(entityInfo, filter, group, attributeSetStreamFactory, filters, attributeSetConfig, converter);
	}
	
	/**
	 * Unlike the other factory methods this has no null check: entityType is configured first,
	 * then every entity the config reports as configured has its attribute sets prepared in the
	 * data source and is recorded as stored in the metadata manager.
	 */
	public EntityWriter createEntityWriter(Class<?> entityType) {
		EntityInfo entityInfo = entityConfig.configure(entityType);
		Collection<EntityInfo> configuredEntities = entityConfig.acceptConfiguredEntities();
		// These attribute set infos come from the config's own AttributeSetConfig, while the
		// streams below use the one given to the constructor.
		Collection<AttributeSetInfo> aInfos = entityConfig.getAttributeSetConfig().getAllAttributeSetInfos(configuredEntities);
		dataSourceManager.prepare(aInfos);
		metadataManager.addStoredEntities(configuredEntities);
		AttributeSetInfo entityAttributeSetInfo = attributeSetConfig.getEntityAttributes(entityInfo);
		// Writers are opened only after prepare has run on the data source.
		IAttributeSetWriter outputStream = attributeSetStreamFactory.createAttributeSetWriter(entityAttributeSetInfo);		
		List<IAttributeSetWriter> relationsStreams = new ArrayList<IAttributeSetWriter>();
		// One writer per reference list, in getReferenceLists order; EntityWriter pairs lists and
		// writers by position, so this order must be kept.
		for (CollectionInfo relation : entityInfo.getReferenceLists()) {
			AttributeSetInfo rAttributeSetInfo = attributeSetConfig.getRelationAttributes(relation);
			relationsStreams.add(attributeSetStreamFactory.createAttributeSetWriter(rAttributeSetInfo));
		}
		return new EntityWriter(outputStream, relationsStreams, entityInfo, entityAttributeSetInfo, converter, entityConfig);
	}
	
	/**
	 * Rewrites only the entity's own attributes for whatever matches filter; the empty relation
	 * list makes EntityWriter skip reference lists entirely.
	 */
	public EntityWriter createEntityUpdater(EntityInfo entityInfo, IFilter filter) {
		if (entityInfo == null || filter == null) {
			throw new IllegalArgumentException();
		}
		
		AttributeSetInfo entityAttributeSetInfo = attributeSetConfig.getEntityAttributes(entityInfo);
		IAttributeSetWriter outputStream = attributeSetStreamFactory.createAttributeSetUpdater(entityAttributeSetInfo, filter);		
		
		return new EntityWriter(outputStream, Collections.<IAttributeSetWriter> emptyList(), entityInfo, entityAttributeSetInfo, converter, entityConfig);
	}
	
	public EntityRemover createEntityRemover(EntityInfo entityInfo) {
		if (entityInfo == null) {
			throw new IllegalArgumentException();
		}
		
		AttributeSetInfo entityAttributeSetInfo = attributeSetConfig.getEntityAttributes(entityInfo);
		IAttributeSetRemover attributeSetRemover = attributeSetStreamFactory.createAttributeSetRemover(entityAttributeSetInfo);		
		
		List<IAttributeSetRemover> relationsRemovers = new ArrayList<IAttributeSetRemover>();
		// Relation removers are built in getReferenceLists order, the same order used for writer
		// streams.
		for (CollectionInfo relation : entityInfo.getReferenceLists()) {
			AttributeSetInfo rAttributeSetInfo = attributeSetConfig.getRelationAttributes(relation);
			relationsRemovers.add(attributeSetStreamFactory.createAttributeSetRemover(rAttributeSetInfo));
		}

		return new EntityRemover(attributeSetRemover, relationsRemovers, entityInfo, filters);
	}
}
