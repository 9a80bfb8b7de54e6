/*
 * Creates copies of annotated model objects and of whole data sets. For a single object, it makes
 * a new instance with the no-argument constructor and calls each replicable, writable @Value
 * property's setter on the copy with the original getter's result; @Id values can be replaced with
 * random UUIDs. Data set replication runs in ordered passes over a shared replicationMap from
 * original to copy. First it creates the data sets, custom types and elements. Then it rewires
 * @Reference and @ReferenceList properties, adds the elements, copies custom property values and
 * finally the loaded reference caches. Each pass relies on the map entries made by the earlier
 * ones, and any referenced object without a copy is kept as the original instance.
 */
package pl.edu.agh.cast.data.model.metadata;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.collect.Maps;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.log4j.Logger;

import pl.edu.agh.cast.common.ReplicationException;
import pl.edu.agh.cast.common.collections.UniformPair;
import pl.edu.agh.cast.data.model.AbstractDataSet;
import pl.edu.agh.cast.data.model.AbstractElement;
import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.Identifiable;
import pl.edu.agh.cast.data.model.Type;
import pl.edu.agh.cast.data.model.ct.CustomType;
import pl.edu.agh.cast.data.model.metadata.annotations.Id;
import pl.edu.agh.cast.data.model.metadata.annotations.Reference;
import pl.edu.agh.cast.data.model.metadata.annotations.ReferenceList;
import pl.edu.agh.cast.data.model.metadata.annotations.Value;
import pl.edu.agh.cast.data.model.presentation.IPresentationDataSet;
import pl.edu.agh.cast.data.model.presentation.IPresentationElement;
import pl.edu.agh.cast.data.model.property.IPropertyContainer;
import pl.edu.agh.cast.data.model.property.MetaProperty;
import pl.edu.agh.cast.data.model.property.MetaPropertyManager;
import pl.edu.agh.cast.data.model.reference.ReferenceCache;
import pl.edu.agh.cast.data.model.util.CustomTypeUtil;
import pl.edu.agh.cast.util.CollectionUtil;
import pl.edu.agh.cast.util.UUID;

public class ReplicationUtil {
	private static Logger log = Logger.getLogger(ReplicationUtil.class);

	private static LoadingCache<PropertyInfo, UniformPair<Boolean>> replicableCache = CacheBuilder.newBuilder().build(
			new CacheLoader<PropertyInfo, UniformPair<Boolean>>() {

				@Override
				public UniformPair<Boolean> load(PropertyInfo propertyInfo) throws Exception {
					Value valueAnnotation = propertyInfo.getAnnotation(Value.class);
					return new UniformPair<Boolean>(valueAnnotation.isReplicable(), valueAnnotation.isReadOnly());
				}
			});

	private static final MetadataProcessor PROCESSOR = new MetadataProcessor(Arrays.<Class<? extends Annotation>> asList(Id.class, Value.class),
			Collections.<Class<? extends Annotation>> emptyList());
	private static final MetadataProcessor ALL_PROCESSOR = new MetadataProcessor(Arrays.<Class<? extends Annotation>> asList(Id.class, Value.class,
			Reference.class, ReferenceList.class), Collections.<Class<? extends Annotation>> emptyList());

	public static <T> T replicate(T original) throws ReplicationException {
		return replicate(original, false);
	}

	/**
	 * Metadata comes from the runtime class, not from T, so the objectInfo check in replicateTo
	 * always matches.
	 */
	public static <T> T replicate(T original, boolean generateNewId) throws ReplicationException {
		ObjectInfo objectInfo = PROCESSOR.process(original.getClass());
		return replicate(original, objectInfo, generateNewId);
	}

	public static <T> T replicate(T original, ObjectInfo objectInfo) throws ReplicationException {
		return replicate(original, objectInfo, false);
	}

	@SuppressWarnings("unchecked")
	public static <T> T replicate(T original, ObjectInfo objectInfo, boolean generateNewId) throws ReplicationException {
		try {
			T target = (T) original.getClass().newInstance();
			replicateTo(original, target, objectInfo, generateNewId);
			return target;
		} catch (InstantiationException e) {
			throw new ReplicationException(e);
		} catch (IllegalAccessException e) {
			throw new ReplicationException(e);
		}
	}

	public static <T> void replicateTo(T original, T target) throws ReplicationException {
		replicateTo(original, target, false);
	}

	public static <T> void replicateTo(T original, T target, boolean generateNewId) throws ReplicationException {
		ObjectInfo objectInfo = PROCESSOR.process(original.getClass());
		replicateTo(original, target, objectInfo, generateNewId);
	}

	public static <T> void replicateTo(T original, T target, ObjectInfo objectInfo) throws ReplicationException {
		replicateTo(original, target, objectInfo, false);
	}

	public static <T> void replicateTo(T original, T target, ObjectInfo objectInfo, boolean generateNewId) throws ReplicationException {
		if (original != null && target != null && objectInfo != null) {
			if (canReplicateTo(original, target) && objectInfo.getObjectType().equals(original.getClass())) {
				for (PropertyInfo propertyInfo : objectInfo.getPropertiesAnnotatedBy(Value.class)) {
					// Properties marked non-replicable or read-only keep whatever value the new
					// target already has.
					if (!isReplicable(propertyInfo) || isReadOnly(propertyInfo)) {
						continue;
					}
					if (propertyInfo.getSetter() == null) {
						continue;
					}
					try {
						Object valueToSet;
						// The getter is read unless both new ids are requested and the property is
						// an @Id.
						if (!generateNewId || propertyInfo.getAnnotation(Id.class) == null) {
							valueToSet = propertyInfo.getGetter().invoke(original);
						} else {
							valueToSet = UUID.randomUUID();
						}
						propertyInfo.getSetter().invoke(target, valueToSet);
					} catch (InvocationTargetException e) {
						throw new ReplicationException(e);
					} catch (IllegalAccessException e) {
						throw new ReplicationException(e);
					}
				}
			} else {
				throw new IllegalArgumentException();
			}
		} else {
			throw new IllegalArgumentException();
		}
	}

	private static boolean isReplicable(PropertyInfo propertyInfo) {
		return replicableCache.getUnchecked(propertyInfo).getFirst();
	}

	private static boolean isReadOnly(PropertyInfo propertyInfo) {
		return replicableCache.getUnchecked(propertyInfo).getSecond();
	}

	/**
	 * A null idMapping means ids are kept and no id pairs are recorded.
	 */
	public static <T extends IDataSet<?>> Collection<T> replicateDataSets(@SuppressWarnings("unchecked") T... datasets)
			throws ReplicationException {
		return replicateDataSets(null, datasets);
	}

	/**
	 * A non-null mapping switches on id regeneration, so this copy always gets new ids. The
	 * mapping itself is thrown away.
	 */
	public static <T extends IDataSet<?>> T replicateDataSet(T dataSet) {
		return replicateDataSet(dataSet, Maps.<UUID, UUID> newHashMap());
	}

	/**
	 * Returns the only element of the result. ReplicationException is logged and rethrown
	 * unchecked.
	 */
	public static <T extends IDataSet<?>> T replicateDataSet(T dataSet, Map<UUID, UUID> idMapping) {
		try {
			return replicateDataSets(idMapping, dataSet).iterator().next();
		} catch (ReplicationException e) {
			log.error("Cannot replicate data set", e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Replicates with new ids and links the copy to its source data set. It then pairs each copied
	 * element with its original by checking idMap(originalId) == copyId. This is a linear scan per
	 * copied element, so it costs O(n²) in the element count. A copied element with no match gets
	 * no original-element link.
	 */
	public static <T extends IPresentationDataSet<? extends IPresentationElement<? extends IElement>>> T replicateDataSetAndSetOriginalElements(T dataSet) {
		Map<UUID, UUID> idMap = Maps.newHashMap();
		T replicatedDs = replicateDataSet(dataSet, idMap);
		replicatedDs.setOriginalDataSets(CollectionUtil.createList((IPresentationDataSet<? extends IElement>) dataSet));
		for (IPresentationElement<IElement> element : (Collection<IPresentationElement<IElement>>) replicatedDs.getElements()) {
			IPresentationElement<IElement> originalElement = null;
			Iterator<? extends IPresentationElement<IElement>> it = (Iterator<? extends IPresentationElement<IElement>>) dataSet.getElements().iterator();
			while (originalElement == null && it.hasNext()) {
				IPresentationElement<IElement> currentElement = it.next();
				// idMap holds an entry for every original element, because the replication above
				// put one there for each element.
				if (idMap.get(currentElement.getId()).equals(element.getId())) {
					originalElement = currentElement;
				}
			}
			if (originalElement != null) {
				element.setOriginalElements(CollectionUtil.createList(originalElement));
			}
		}
		return replicatedDs;
	}

	@SuppressWarnings({ "unchecked" })
	public static <T extends IDataSet<?>> Collection<T> replicateDataSets(Map<UUID, UUID> idMapping, T... datasets) throws ReplicationException {
		// Keyed by the originals' own equals and hashCode; holds data sets, elements and the
		// custom types built below.
		Map<Object, Object> replicationMap = new HashMap<Object, Object>();
		// Insertion order keeps the returned key set in the same order as the arguments. Each
		// copied data set's elements are held here until references have been rewired.
		Map<T, Collection<IElement>> replicatedDataSets = new LinkedHashMap<T, Collection<IElement>>();
		for (T dataset : datasets) {
			ObjectInfo datasetInfo = getObjectInfo(dataset);
			T replicatedDataSet = replicate(dataset, datasetInfo, idMapping != null);
			replicationMap.put(dataset, replicatedDataSet);
			if (idMapping != null) {
				idMapping.put(dataset.getId(), replicatedDataSet.getId());
			}

			MetaPropertyManager mpm = dataset.getMetaPropertyManager();
			MetaPropertyManager replicatedMpm = replicatedDataSet.getMetaPropertyManager();
			for (MetaProperty mp : mpm.getMetaCustomProperties()) {
				replicatedMpm.registerMetaProperty(new MetaProperty(mp));
			}

			// Collects the generic custom type of each accepted type; the set removes duplicates
			// when two accepted types resolve to the same one.
			Collection<CustomType> genericCustomTypes = new HashSet<CustomType>();
			for (Type acceptedType : dataset.getAcceptedTypes()) {
				genericCustomTypes.add(dataset.getCustomType(CustomTypeUtil.getCTIdentifier(acceptedType.getTypeClass())));
			}
			// With a null parent, the top-level types are taken from the copy by id rather than
			// built anew. Only their descendants are newly built and entered in replicationMap.
			replicateCustomTypes(genericCustomTypes, null, replicationMap, replicatedDataSet);

			List<IElement> replicatedElements = new ArrayList<IElement>();
			for (IElement element : dataset.getElements()) {
				ObjectInfo elementInfo = getObjectInfo(element);
				IElement replicatedElement = replicate(element, elementInfo, idMapping != null);
				// Must run after replicateCustomTypes so that the element's custom type can be
				// found in replicationMap.
				processCustomType(element, replicatedElement, replicationMap, replicatedDataSet);
				replicationMap.put(element, replicatedElement);
				replicatedElements.add(replicatedElement);
				if (idMapping != null) {
					idMapping.put(element.getId(), replicatedElement.getId());
				}
			}
			replicatedDataSets.put(replicatedDataSet, replicatedElements);
		}
		// This pass runs only after every data set and element from all arguments has a copy. So
		// references across the given data sets resolve to copies, and references to anything else
		// stay on the originals.
		for (IDataSet<?> dataset : datasets) {
			ObjectInfo datasetInfo = getObjectInfo(dataset);
			Object replicatedDataset = replicationMap.get(dataset);
			processReferences(dataset, replicatedDataset, datasetInfo, replicationMap);
			processReferenceLists(dataset, replicatedDataset, datasetInfo, replicationMap);
			for (IElement element : dataset.getElements()) {
				ObjectInfo elementInfo = getObjectInfo(element);
				Object replicatedElement = replicationMap.get(element);
				processReferences(element, replicatedElement, elementInfo, replicationMap);
				processReferenceLists(element, replicatedElement, elementInfo, replicationMap);
			}
		}
		// add elements to their new datasets:
		for (Entry<T, Collection<IElement>> entry : replicatedDataSets.entrySet()) {
			T dataset = entry.getKey();
			for (IElement element : entry.getValue()) {
				((IDataSet<IElement>) dataset).addElement(element);
			}
		}
		// Custom property values are copied after all copies exist, so Identifiable values and
		// collection members can be swapped for their copies.
		for (IDataSet<?> dataset : datasets) {
			IDataSet<?> replicatedDataSet = (IDataSet<?>) replicationMap.get(dataset);
			replicateCustomProperties(dataset, replicatedDataSet, replicationMap);
			for (IElement element : dataset.getElements()) {
				IElement replicatedElement = (IElement) replicationMap.get(element);
				replicateCustomProperties(element, replicatedElement, replicationMap);
			}
		}

		// Reference caches go last; each loaded entity is mapped to its copy where one exists. The
		// casts require AbstractDataSet and AbstractElement instances.
		for (IDataSet<?> dataset : datasets) {
			AbstractDataSet<?> replicatedDataSet = (AbstractDataSet<?>) replicationMap.get(dataset);
			replicateReferenceCache(((AbstractDataSet) dataset).getReferenceCache(), replicatedDataSet.getReferenceCache(), replicationMap);
			for (IElement element : dataset.getElements()) {
				AbstractElement replicatedElement = (AbstractElement) replicationMap.get(element);
				replicateReferenceCache(((AbstractElement) element).getReferenceCache(), replicatedElement.getReferenceCache(), replicationMap);
			}
		}
		return replicatedDataSets.keySet();
	}

	/**
	 * Copies only the given elements together with their common data set. elements must be
	 * non-empty because the data set is taken from the first one. That data set's copy must be an
	 * IPresentationDataSet for the final cast.
	 */
	public static IPresentationDataSet<?> replicatePresentationDataSubset(Map<UUID, UUID> idMapping, Collection<IElement> elements) throws ReplicationException {
		Map<Object, Object> replicationMap = new HashMap<Object, Object>();

		IElement firstElement = elements.iterator().next();
		IDataSet<? extends IElement> presentationDs = firstElement.getDataSet();
		@SuppressWarnings("unchecked")
		IDataSet<? extends IElement> replicatedPresentationDs = replicateDataSubset(idMapping, (IDataSet<IElement>) presentationDs, elements, replicationMap);
		replicateReferenceCache(((AbstractDataSet) presentationDs).getReferenceCache(), ((AbstractDataSet) replicatedPresentationDs).getReferenceCache(),
				replicationMap);

		for (IElement element : elements) {
			IElement replicatedElement = (IElement) replicationMap.get(element);
			replicateReferenceCache(((AbstractElement) element).getReferenceCache(), ((AbstractElement) replicatedElement).getReferenceCache(),
					replicationMap);
		}

		return (IPresentationDataSet<?>) replicatedPresentationDs;
	}

	/**
	 * Checks that all elements share the given data set instance, by reference equality, before
	 * copying anything. It then copies the data set, its meta properties and generic custom types.
	 * Each element is fully processed in turn: custom type, copy, references, insertion and custom
	 * properties.
	 */
	private static IDataSet<? extends IElement> replicateDataSubset(Map<UUID, UUID> idMapping, IDataSet<IElement> dataset,
			Collection<IElement> elements, Map<Object, Object> replicationMap) throws ReplicationException {
		for (IElement element : elements) {
			IDataSet<IElement> elementDataset = (IDataSet<IElement>) element.getDataSet();
			if (dataset != elementDataset) {
				throw new ReplicationException("Given elements have different data sets.");
			}
		}

		ObjectInfo datasetInfo = getObjectInfo(dataset);
		IDataSet<IElement> replicatedDataSet = replicate(dataset, datasetInfo, idMapping != null);
		replicationMap.put(dataset, replicatedDataSet);
		if (idMapping != null) {
			idMapping.put(dataset.getId(), replicatedDataSet.getId());
		}

		// custom props etc.
		MetaPropertyManager mpm = dataset.getMetaPropertyManager();
		MetaPropertyManager replicatedMpm = replicatedDataSet.getMetaPropertyManager();
		for (MetaProperty mp : mpm.getMetaCustomProperties()) {
			replicatedMpm.registerMetaProperty(new MetaProperty(mp));
		}
		// Meta properties of each accepted type's custom type are registered on the copy's type of
		// the same identifier. Recording the pair lets replicateCustomTypeWithParents stop at
		// these types and lets processCustomType find them.
		for (Type acceptedType : dataset.getAcceptedTypes()) {
			mpm = dataset.getCustomType(CustomTypeUtil.getCTIdentifier(acceptedType));
			replicatedMpm = replicatedDataSet.getCustomType(CustomTypeUtil.getCTIdentifier(acceptedType));
			for (MetaProperty mp : mpm.getMetaCustomProperties()) {
				replicatedMpm.registerMetaProperty(new MetaProperty(mp));
			}
			replicationMap.put(mpm, replicatedMpm);
		}
		processReferences(dataset, replicatedDataSet, datasetInfo, replicationMap);

		for (IElement element : elements) {
			CustomType customType = element.getCustomType();
			// Non-generic custom types are copied the first time an element of that type is met,
			// so a shared type is copied only once.
			if (!replicationMap.containsKey(customType)) {
				replicateCustomTypeWithParents(customType, replicationMap, replicatedDataSet);
			}

			ObjectInfo elementInfo = getObjectInfo(element);
			IElement replicatedElement = replicate(element, elementInfo, idMapping != null);
			processCustomType(element, replicatedElement, replicationMap, replicatedDataSet);
			replicationMap.put(element, replicatedElement);
			if (idMapping != null) {
				idMapping.put(element.getId(), replicatedElement.getId());
			}
			processReferences(element, replicatedElement, elementInfo, replicationMap);
			processReferenceLists(element, replicatedElement, elementInfo, replicationMap);

			replicatedDataSet.addElement(replicatedElement);
			replicateCustomProperties(element, replicatedElement, replicationMap);
		}

		replicateCustomProperties(dataset, replicatedDataSet, replicationMap);
		return replicatedDataSet;
	}

	/**
	 * Copies a non-generic custom type after first copying any parents that are not yet mapped.
	 * Generic types are never copied here; they end the recursion. For a chain Generic→A→B,
	 * replicating B first recurses into A, which maps A. B's copy is then built with A's copy as
	 * parent. The loops copy B's initial values for inherited properties and register B's own meta
	 * properties with their initial values.
	 */
	private static void replicateCustomTypeWithParents(CustomType customTypeToReplicate, Map<Object, Object> replicationMap,
			IDataSet<? extends IElement> replicatedDataSet) {
		if (customTypeToReplicate.isGeneric()) {
			return;
		}
		if (!replicationMap.containsKey(customTypeToReplicate.getParent())) {
			replicateCustomTypeWithParents(customTypeToReplicate.getParent(), replicationMap, replicatedDataSet);
		}

		CustomType replicatedCustomType = replicateCustomType(customTypeToReplicate, (CustomType) replicationMap.get(customTypeToReplicate.getParent()),
				replicatedDataSet);
		replicationMap.put(customTypeToReplicate, replicatedCustomType);
		// For meta properties defined on the parent, only the child's own initial values are
		// carried over, not the meta property definitions.
		for (MetaProperty mp : customTypeToReplicate.getParent().getMetaCustomProperties()) {
			Object parentPropValue = customTypeToReplicate.getInitialValue(mp.getName());
			if (parentPropValue != null) {
				replicatedCustomType.setInitialValue(mp.getName(), parentPropValue);
			}
		}

		for (MetaProperty mp : customTypeToReplicate.getMetaCustomProperties(false)) {
			replicatedCustomType.registerMetaProperty(new MetaProperty(mp));
			Object replicatedValue = customTypeToReplicate.getInitialValue(mp.getName());
			if (replicatedValue != null) {
				replicatedCustomType.setInitialValue(mp.getName(), replicatedValue);
			}
		}
		// Registration is skipped when the copy already holds a custom type with this id.
		if (replicatedDataSet.getCustomType(replicatedCustomType.getId()) == null) {
			replicatedDataSet.registerCustomType(replicatedCustomType);
		}
	}

	/**
	 * Depth-first walk over a custom type tree, finding children through the original data set's
	 * getChildrenOf. Below the top level, each child's copy is built with the copied parent, gets
	 * the child's initial values for inherited properties, and is recorded in replicationMap. At
	 * the top level (null parent), the existing same-id type in the copy is reused instead.
	 */
	private static void replicateCustomTypes(Collection<CustomType> children, CustomType parent, Map<Object, Object> replicationMap,
			IDataSet<? extends IElement> replicatedDataSet) {
		for (CustomType child : children) {
			CustomType replicatedCustomType;
			if (parent != null) {
				replicatedCustomType = replicateCustomType(child, parent, replicatedDataSet);
				for (MetaProperty mp : child.getParent().getMetaCustomProperties()) {
					Object childValue = child.getInitialValue(mp.getName());
					if (childValue != null) {
						replicatedCustomType.setInitialValue(mp.getName(), childValue);
					}
				}
				replicationMap.put(child, replicatedCustomType);
			} else {
				replicatedCustomType = replicatedDataSet.getCustomType(child.getId());
			}

			for (MetaProperty mp : child.getMetaCustomProperties(false)) {
				replicatedCustomType.registerMetaProperty(new MetaProperty(mp));
				Object childValue = child.getInitialValue(mp.getName());
				if (childValue != null) {
					replicatedCustomType.setInitialValue(mp.getName(), childValue);
				}
			}
			if (replicatedDataSet.getCustomType(replicatedCustomType.getId()) == null) {
				replicatedDataSet.registerCustomType(replicatedCustomType);
			}

			Collection<CustomType> newchildren = child.getDataSet().getChildrenOf(child);
			if (!newchildren.isEmpty()) {
				replicateCustomTypes(newchildren, replicatedCustomType, replicationMap, replicatedDataSet);
			}
		}
	}

	/**
	 * The copy keeps the original's id, label and base type even when element ids are regenerated.
	 * Only the data set and parent are switched to the given ones.
	 */
	private static CustomType replicateCustomType(CustomType customType, CustomType parent, IDataSet<? extends IElement> dataSet) {
		CustomType.Builder builder = new CustomType.Builder();
		builder.baseType(customType.getBaseType());
		builder.dataSet(dataSet);
		builder.id(customType.getId());
		builder.label(customType.getLabel());
		builder.parent(parent);
		return builder.build();
	}

	/**
	 * For each loaded reference scope, the copy's cache gets a new list in which each entity is
	 * replaced by its copy where one exists. A scope already present in the copy's cache is
	 * overwritten by the put.
	 */
	private static void replicateReferenceCache(ReferenceCache original, ReferenceCache replicated, Map<Object, Object> replicationMap) {
		for (Entry<String, Collection<?>> referenceScope : original.getLoadedReferences().entrySet()) {
			Collection<Object> replicatedReferences = new ArrayList<Object>();
			for (Object referencedEntity : referenceScope.getValue()) {
				Object replicatedReferencedEntity = replicationMap.get(referencedEntity);
				if (replicatedReferencedEntity != null) {
					replicatedReferences.add(replicatedReferencedEntity);
				} else {
					replicatedReferences.add(referencedEntity);
				}
			}
			replicated.getLoadedReferences().put(referenceScope.getKey(), replicatedReferences);
		}
	}

	/**
	 * Values that are neither Identifiable nor collections are set unchanged. Collections are
	 * rebuilt as a new instance of their own class, which needs a no-argument constructor, with
	 * each member mapped. For example, an ArrayList [e1, x] where only e1 was replicated becomes a
	 * new ArrayList [e1', x].
	 */
	public static void replicateCustomProperties(IPropertyContainer container, IPropertyContainer replicatedContainer, Map<Object, Object> replicationMap)
			throws ReplicationException {
		for (MetaProperty metaProp : container.getMetaPropertyManager().getMetaCustomProperties()) {
			Object value = container.getPropertyValue(metaProp.getName());
			if (value instanceof Identifiable) {
				@SuppressWarnings("unchecked")
				Object mappedEntity = replicationMap.get(value);
				if (mappedEntity != null) {
					value = mappedEntity;
				}
			} else if (value instanceof Collection) {
				try {
					@SuppressWarnings({ "unchecked" })
					Collection<Object> replicatedCollection = ((Collection<Object>) value.getClass().newInstance());
					for (Object entity : ((Collection<?>) value)) {
						@SuppressWarnings("unchecked")
						Object mappedEntity = replicationMap.get(entity);
						if (mappedEntity == null) {
							replicatedCollection.add(entity);
						} else {
							replicatedCollection.add(mappedEntity);
						}
					}
					value = replicatedCollection;
				} catch (InstantiationException | IllegalAccessException e) {
					throw new ReplicationException("Cannot replicate custom property containing collection.", e);
				}
			}
			replicatedContainer.setPropertyValue(metaProp.getName(), value);
		}
	}

	/**
	 * Uses the full processor so that reference annotations are included, keyed by runtime class.
	 */
	private static ObjectInfo getObjectInfo(Object entity) {
		return ALL_PROCESSOR.process(entity.getClass());
	}

	/**
	 * A null list leaves the copy's property untouched. Otherwise the copy gets a new collection
	 * of the annotation's collectionType, filled with the mapped entities in iteration order.
	 * Reflection and instantiation failures are wrapped in ReplicationException.
	 */
	private static void processReferenceLists(Object entity, Object replicatedEntity, ObjectInfo info, Map<Object, Object> replicationMap)
			throws ReplicationException {
		try {
			for (PropertyInfo propertyInfo : info.getPropertiesAnnotatedBy(ReferenceList.class)) {
				@SuppressWarnings("unchecked")
				ReferenceList referenceList = propertyInfo.getAnnotation(ReferenceList.class);
				@SuppressWarnings("unchecked")
				Collection<?> referencedEntities = (Collection<?>) propertyInfo.getGetter().invoke(entity);
				if (referencedEntities != null) {
					@SuppressWarnings({ "unchecked" })
					Collection<Object> mappedEntities = (Collection<Object>) referenceList.collectionType().newInstance();
					for (Object referencedEntity : referencedEntities) {
						Object mappedEntity = replicationMap.get(referencedEntity);
						if (mappedEntity == null) {
							mappedEntities.add(referencedEntity);
						} else {
							mappedEntities.add(mappedEntity);
						}
					}
					propertyInfo.getSetter().invoke(replicatedEntity, mappedEntities);
				}
			}
		} catch (IllegalArgumentException e) {
			throw new ReplicationException(e);
		} catch (IllegalAccessException e) {
			throw new ReplicationException(e);
		} catch (InvocationTargetException e) {
			throw new ReplicationException(e);
		} catch (InstantiationException e) {
			throw new ReplicationException(e);
		}
	}

	/**
	 * A null reference leaves the copy's property as it is. Otherwise the copy gets the referenced
	 * object's copy, or the original object when it was not replicated.
	 */
	private static void processReferences(Object entity, Object replicatedEntity, ObjectInfo info, Map<Object, Object> replicationMap)
			throws ReplicationException {
		try {
			for (PropertyInfo propertyInfo : info.getPropertiesAnnotatedBy(Reference.class)) {
				Object referencedEntity = propertyInfo.getGetter().invoke(entity);
				if (referencedEntity != null) {
					Object mappedEntity = replicationMap.get(referencedEntity);
					if (mappedEntity == null) {
						propertyInfo.getSetter().invoke(replicatedEntity, referencedEntity);
					} else {
						propertyInfo.getSetter().invoke(replicatedEntity, mappedEntity);
					}
				}
			}
		} catch (IllegalArgumentException e) {
			throw new ReplicationException(e);
		} catch (IllegalAccessException e) {
			throw new ReplicationException(e);
		} catch (InvocationTargetException e) {
			throw new ReplicationException(e);
		}
	}

	/**
	 * Prefers the copy recorded in replicationMap. Otherwise it takes the custom type with the
	 * same id from the replicated data set, which works because custom type copies keep their ids.
	 */
	private static <T extends IDataSet<?>> void processCustomType(IElement element, IElement replicatedElement, Map<Object, Object> replicationMap,
			T replicatedDataSet) {
		CustomType elementCustomType = element.getCustomType();
		if (elementCustomType != null && replicationMap.containsKey(elementCustomType)) {
			replicatedElement.setCustomType((CustomType) replicationMap.get(elementCustomType));
		} else {
			replicatedElement.setCustomType(replicatedDataSet.getCustomType(elementCustomType.getId()));
		}
	}

	/**
	 * True when target's class is original's class or a subclass of it.
	 */
	private static boolean canReplicateTo(Object original, Object target) {
		return original.getClass().isInstance(target);
	}

	/**
	 * Property metadata is read from the replicated element's class and applied to both elements,
	 * so the source must have the same properties.
	 */
	public static void processReferences(IElement sourceElement, IElement replicatedElement, Map<Object, Object> replicationMap) throws ReplicationException {
		ObjectInfo elementInfo = ReplicationUtil.getObjectInfo(replicatedElement);
		processReferences(sourceElement, replicatedElement, elementInfo, replicationMap);
		processReferenceLists(sourceElement, replicatedElement, elementInfo, replicationMap);
	}
}
