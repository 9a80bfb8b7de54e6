/*
 * Builds and caches the attribute-set layout for each entity and for each of its reference lists.
 * Both getters look up their own HashMap and build a layout only on a miss, so later calls with an
 * equal key return the same AttributeSetInfo instance. An entity layout holds one attribute per
 * property, typed through the TypeConverter, followed by one indexed UUID attribute per reference.
 * Each reference list gets a separate two-column layout of UUIDs. The caches are plain HashMaps
 * with no locking.
 */
package pl.edu.agh.cast.persistence.core.config;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

import pl.edu.agh.cast.persistence.core.utils.TypeConverter;

public class AttributeSetConfig {
	private Map<EntityInfo, AttributeSetInfo> entityAttributesMap = new HashMap<EntityInfo, AttributeSetInfo>();
	private Map<CollectionInfo, AttributeSetInfo> relationAttributesMap = new HashMap<CollectionInfo, AttributeSetInfo>();
	private final TypeConverter typeConverter;
	private static Logger log = Logger.getLogger(AttributeSetConfig.class);

	public AttributeSetConfig(final TypeConverter typeConverter) {
		this.typeConverter = typeConverter;
	}

	public AttributeSetInfo getEntityAttributes(final EntityInfo eInfo) {
		AttributeSetInfo attributeSetInfo = entityAttributesMap
				.get(eInfo);
		if (attributeSetInfo == null) {
			attributeSetInfo = fromEntity(eInfo);
			entityAttributesMap.put(eInfo, attributeSetInfo);
		}
		return attributeSetInfo;
	}

	public AttributeSetInfo getRelationAttributes(final CollectionInfo rInfo) {
		AttributeSetInfo attributeSetInfo =  relationAttributesMap
				.get(rInfo);
		if (attributeSetInfo == null) {
			attributeSetInfo = fromReferenceList(rInfo);
			relationAttributesMap.put(rInfo, attributeSetInfo);
		}
		return attributeSetInfo;
	}
	
	/**
	 * For each entity, adds its layout followed by the layouts of its reference lists, in that
	 * order. Nothing is removed as a duplicate, so an equal key appears more than once as the same
	 * cached instance.
	 */
	public Collection<AttributeSetInfo> getAllAttributeSetInfos(
			Collection<EntityInfo> eInfos) {
		Collection<AttributeSetInfo> toInitialize = new ArrayList<AttributeSetInfo>();
		for (EntityInfo info : eInfos) {
			toInitialize.add(getEntityAttributes(info));
			for (CollectionInfo rInfo : info.getReferenceLists()) {
				toInitialize.add(getRelationAttributes(rInfo));
			}
		}
		return toInitialize;
	}	

	private AttributeSetInfo fromEntity(EntityInfo eInfo) {
		AttributeSetInfo attributeSetInfo = new AttributeSetInfo(
				eInfo.getAlias());
		for (PropertyInfo pInfo : eInfo.getProperties()) {
			AttributeInfo aInfo = new AttributeInfo(pInfo.getPropertyName(),
					typeConverter.getAttributeType(pInfo.getSerializedType()), pInfo.isIndexed());
			attributeSetInfo.getAttributeInfos().add(aInfo);
			// If a property's type converts to BYTE_ARRAY but the property is not declared as
			// byte[], the value is serialized instead. In that case the code only logs a warning
			// and keeps the attribute.
			if (aInfo.getType() == AttributeType.BYTE_ARRAY
					&& !byte[].class.equals(pInfo.getPropertyType())) {
				log.warn(String
						.format("Attribute %1$s of %2$s fallbacks to serialization.",
								pInfo.getPropertyName(),
								eInfo.getType().getSimpleName()));
			}
		}
		// Reference attributes go after all plain properties, so attribute positions list
		// properties first and references after them.
		for (PropertyInfo rInfo : eInfo.getReferences()) {
			attributeSetInfo.getAttributeInfos().add(
					new AttributeInfo(rInfo.getPropertyName(),
							AttributeType.UUID, true));
		}
		return attributeSetInfo;
	}

	private AttributeSetInfo fromReferenceList(final CollectionInfo rInfo) {
		// The layout name is the element alias, an underscore and the property name; for example,
		// alias A and property friends give A_friends.
		AttributeSetInfo attributeSetInfo = new AttributeSetInfo(
				rInfo.getElementInfo().getAlias() + "_"
						+ rInfo.getPropertyName());
		// Each link row is a pair of non-indexed UUIDs: FirstId first, then SecondId.
		attributeSetInfo.getAttributeInfos()
				.add(new AttributeInfo("FirstId", AttributeType.UUID, false));
		attributeSetInfo.getAttributeInfos()
				.add(new AttributeInfo("SecondId", AttributeType.UUID, false));
		return attributeSetInfo;
	}
}
