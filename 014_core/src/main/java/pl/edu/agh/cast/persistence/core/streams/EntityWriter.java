/*
 * Turns entity objects into attribute sets and passes them to attribute set writers. write first
 * fills the reusable entity attribute set with plain properties, then many-to-one reference ids,
 * and writes it to the main stream. It then writes one (owner id, related id) pair per element of
 * each reference list to the matching relation stream. An optional EntityLinker, given through
 * initialize, supplies reference ids that the object graph itself does not hold.
 */
package pl.edu.agh.cast.persistence.core.streams;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pl.edu.agh.cast.persistence.core.Attribute;
import pl.edu.agh.cast.persistence.core.AttributeSet;
import pl.edu.agh.cast.persistence.core.config.AttributeSetInfo;
import pl.edu.agh.cast.persistence.core.config.AttributeType;
import pl.edu.agh.cast.persistence.core.config.CollectionInfo;
import pl.edu.agh.cast.persistence.core.config.EntityConfig;
import pl.edu.agh.cast.persistence.core.config.EntityInfo;
import pl.edu.agh.cast.persistence.core.config.PropertyInfo;
import pl.edu.agh.cast.persistence.core.utils.EntityLinker;
import pl.edu.agh.cast.persistence.core.utils.TypeConverter;
import pl.edu.agh.cast.util.UUID;

public class EntityWriter {

	private final IAttributeSetWriter outputStream;
	private final List<IAttributeSetWriter> relationsStreams;
	private final AttributeSet attributes;
	/**
	 * Two UUID attributes, owner id then related id, refilled and rewritten for every pair.
	 */
	private final AttributeSet relationAttributes = new AttributeSet(AttributeType.UUID, AttributeType.UUID);
	private final EntityInfo entityInfo;
	private final TypeConverter converter;
	private EntityLinker linker;
	private final EntityConfig entityConfig;
	
	public EntityWriter(IAttributeSetWriter outputStream, List<IAttributeSetWriter> relationStreams, EntityInfo entityInfo, AttributeSetInfo entityAttributeSetInfo, TypeConverter converter, EntityConfig entityConfig) {
		this.entityInfo = entityInfo;
		this.converter = converter;
		this.outputStream = outputStream;
		this.relationsStreams = relationStreams;
		this.entityConfig = entityConfig;
		// Prepared once here and refilled by every write call.
		this.attributes = entityAttributeSetInfo.prepareAttributeSet();
	}
	
	public void close() {
		outputStream.close();
		for (IAttributeSetWriter stream : relationsStreams) {
			stream.close();
		}
	}
	
	/**
	 * Optional: without a linker, unset references are written as null.
	 */
	public void initialize(EntityLinker entityLinker) {
		this.linker = entityLinker;
	}
	
	public void write(Object entity) {
		writeEntity(entity);
		writeManyToManyRelations(entity);
	}
	
	private void writeEntity(Object entity) {
		PropertyInfo[] properties = entityInfo.getProperties();
		PropertyInfo[] manyToOneRelations = entityInfo.getReferences();
		Map<PropertyInfo, UUID> references = new HashMap<PropertyInfo, UUID>();
		
		// Tasks with no property info are ignored; for a repeated property info the last task
		// wins, because later puts overwrite earlier ones.
		if (linker != null) {
			for (EntityLinker.LinkTask task : linker.getTasksForSource(entity)) {
				if (task.getPropertyInfo() != null) {
					references.put(task.getPropertyInfo(), task.getTargetId());
				}
			}
		}
		
		// Layout is positional: properties take indexes 0..n-1 and references continue at n, so
		// with 2 properties and 1 reference the reference id goes to index 2.
		int attributeIndex = 0;
		for (PropertyInfo prop : properties) {
			Attribute attr = attributes.getAttribute(attributeIndex++);
			converter.setValue(prop.getValue(entity), attr);
		}
		
		for (PropertyInfo relation : manyToOneRelations) {
			Attribute attr = attributes.getAttribute(attributeIndex++);
			Object relatedElement = relation.getValue(entity);
			// A reference resolves in this order: the related object's own id, then a linker
			// target id, then null, so a set object always wins over a pending link task.
			if (relatedElement != null) {
				// The runtime class is configured, so a subclass instance uses its own EntityInfo
				// to find the id.
				EntityInfo relatedElementInfo = entityConfig.configure(relatedElement.getClass());
				UUID relatedElementId = (UUID) relatedElementInfo.getIdProperty().getValue(relatedElement);
				converter.setValue(relatedElementId, attr);
			} else if (references.containsKey(relation)) {
				converter.setValue(references.get(relation), attr);
			} else {
				converter.setValue(null, attr);
			}
		}
		
		outputStream.write(attributes);
	}

	private void writeManyToManyRelations(Object entity) {
		// Updaters pass an empty stream list, so they never write relation pairs.
		if (relationsStreams.size() > 0) {
			PropertyInfo idProperty = entityInfo.getIdProperty();
			CollectionInfo[] manyToManyRelations = entityInfo.getReferenceLists();
			UUID id = (UUID) idProperty.getValue(entity);
			
			Attribute attr1 = relationAttributes.getAttribute(0);
			Attribute attr2 = relationAttributes.getAttribute(1);

			Iterator<CollectionInfo> relationsIt = Arrays.asList(manyToManyRelations).iterator();
			Iterator<IAttributeSetWriter> streamsIt = relationsStreams.iterator();
			// Lists and streams are paired by position, and the loop stops at the shorter of the
			// two.
			while (relationsIt.hasNext() && streamsIt.hasNext()) {
				CollectionInfo relation = relationsIt.next();
				IAttributeSetWriter stream = streamsIt.next();
				
				Collection<?> relatedElements = (Collection<?>) relation.getValue(entity);
				
				// A null collection writes nothing; otherwise each element yields one write, so
				// three related elements give three (id, elementId) pairs.
				if (relatedElements != null) {
					for (Object relatedElement : relatedElements) {
						EntityInfo relatedElementInfo = entityConfig.configure(relatedElement.getClass());
						UUID relatedElementId = (UUID) relatedElementInfo.getIdProperty().getValue(relatedElement);
						
						converter.setValue(id, attr1);
						converter.setValue(relatedElementId, attr2);
						
						stream.write(relationAttributes);
					}
				}
			}
		}
	}
}
