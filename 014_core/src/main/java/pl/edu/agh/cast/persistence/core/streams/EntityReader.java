package pl.edu.agh.cast.persistence.core.streams;

import java.lang.reflect.Constructor;
import java.util.Collection;

import pl.edu.agh.cast.persistence.core.AttributeSet;
import pl.edu.agh.cast.persistence.core.DataAccessException;
import pl.edu.agh.cast.persistence.core.config.AttributeSetConfig;
import pl.edu.agh.cast.persistence.core.config.AttributeSetInfo;
import pl.edu.agh.cast.persistence.core.config.CollectionInfo;
import pl.edu.agh.cast.persistence.core.config.EntityInfo;
import pl.edu.agh.cast.persistence.core.config.PropertyInfo;
import pl.edu.agh.cast.persistence.core.config.util.PropertySerializers;
import pl.edu.agh.cast.persistence.core.filters.IFilter;
import pl.edu.agh.cast.persistence.core.filters.IFilters;
import pl.edu.agh.cast.persistence.core.group.IGroup;
import pl.edu.agh.cast.persistence.core.utils.EntityCache;
import pl.edu.agh.cast.persistence.core.utils.EntityLinker;
import pl.edu.agh.cast.persistence.core.utils.TypeConverter;
import pl.edu.agh.cast.util.UUID;

/**
 * Reads the entities of one entity type that match a filter, one per read call, in the attribute
 * layout EntityWriter writes. References and reference lists become tasks of the linker given to
 * initialize; without one they are left unset.
 */
public class EntityReader {

	private final EntityInfo entityInfo;
	private final IAttributeSetStreamFactory attributeSetStreamFactory;
	private final IFilters filters;
	private final AttributeSetConfig attributeSetConfig;
	private final TypeConverter converter;
	private final AttributeSet attributes;
	private final IAttributeSetReader reader;
	private EntityLinker linker;
	private EntityCache cache;
	private Object[] references = new Object[0];

	public EntityReader(EntityInfo entityInfo, IFilter filter, IGroup group,
			IAttributeSetStreamFactory attributeSetStreamFactory, IFilters filters,
			AttributeSetConfig attributeSetConfig, TypeConverter converter) {
		this.entityInfo = entityInfo;
		this.attributeSetStreamFactory = attributeSetStreamFactory;
		this.filters = filters;
		this.attributeSetConfig = attributeSetConfig;
		this.converter = converter;
		AttributeSetInfo attributeSetInfo = attributeSetConfig.getEntityAttributes(entityInfo);
		this.attributes = attributeSetInfo.prepareAttributeSet();
		this.reader = attributeSetStreamFactory.createAttributeSetReader(attributeSetInfo, filter, group);
	}

	/**
	 * Read entities are added to the cache and their links queued in the linker. The references
	 * (e.g. the owning data set) are handed, after the entity itself, to the linked serializers of
	 * its properties.
	 */
	public void initialize(EntityLinker entityLinker, EntityCache entityCache, Object... serializerReferences) {
		this.linker = entityLinker;
		this.cache = entityCache;
		this.references = serializerReferences;
	}

	/**
	 * Number of matching entities.
	 */
	public int count() {
		return reader.count();
	}

	public void close() {
		reader.close();
	}

	/**
	 * Returns the next entity, or null when there is none. Read-only properties are not set.
	 */
	public Object read() {
		if (!reader.read(attributes)) {
			return null;
		}
		Object entity = newInstance(entityInfo.getType());
		int attributeIndex = 0;
		for (PropertyInfo property : entityInfo.getProperties()) {
			Object value = converter.getValue(attributes.getAttribute(attributeIndex++), property.getSerializedType());
			if (!property.isReadOnly()) {
				PropertySerializers.provideReferences(property.getSerializer(), entity);
				PropertySerializers.provideReferences(property.getSerializer(), references);
				property.setValue(entity, value);
			}
		}
		UUID id = (UUID) entityInfo.getIdProperty().getValue(entity);
		for (PropertyInfo reference : entityInfo.getReferences()) {
			UUID targetId = (UUID) attributes.getAttribute(attributeIndex++).getValue();
			if (linker != null && targetId != null) {
				linker.addTask(new EntityLinker.LinkTask(entity, targetId, reference));
			}
		}
		for (CollectionInfo referenceList : entityInfo.getReferenceLists()) {
			readReferenceList(entity, id, referenceList);
		}
		if (cache != null) {
			cache.addEntity(id, entity);
		}
		return entity;
	}

	/**
	 * Sets a new collection of the list's type and queues one link task per link row of the
	 * entity.
	 */
	@SuppressWarnings("unchecked")
	private void readReferenceList(Object entity, UUID id, CollectionInfo referenceList) {
		final Collection<Object> collection = (Collection<Object>) newInstance(referenceList.getCollectionType());
		referenceList.setValue(entity, collection);
		AttributeSetInfo linkInfo = attributeSetConfig.getRelationAttributes(referenceList);
		AttributeSet link = linkInfo.prepareAttributeSet();
		IAttributeSetReader linkReader = attributeSetStreamFactory.createAttributeSetReader(linkInfo,
				filters.equals("FirstId", id), null); //$NON-NLS-1$
		while (linker != null && linkReader.read(link)) {
			linker.addTask(new EntityLinker.LinkTask(entity, (UUID) link.getAttribute(1).getValue(),
					(source, target) -> collection.add(target)));
		}
		linkReader.close();
	}

	private static Object newInstance(Class<?> type) {
		try {
			Constructor<?> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		} catch (ReflectiveOperationException e) {
			throw new DataAccessException(e);
		}
	}
}
