package pl.edu.agh.cast.data.model.reference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import pl.edu.agh.cast.data.model.AbstractDataSet;
import pl.edu.agh.cast.data.model.AbstractElement;
import pl.edu.agh.cast.data.model.IDataContext;
import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.Reference;
import pl.edu.agh.cast.util.UUID;

/**
 * <i>Responsibility</i><br>
 * Responsible for all operations that are:
 * <ul>
 * <li>concerning of setting, updating or getting reference state for given
 * {@link AbstractDataSet} or {@link AbstractElement}</li>
 * <li>common for {@link AbstractDataSet} and {@link AbstractElement}</li>
 * </ul>
 * It is a delegate that should be encapsulated by {@link AbstractDataSet} or
 * {@link AbstractElement} to preserve common reference behavior of both.
 * 
 * NOTE: References are resolved from the local cache. The
 * <code>dataContext</code> is queried only when the reference is not cached
 * yet.
 */
public class ReferenceCache {
	// ///////////////////////////////////////////////////
	// Attributes

	/** Maps reference names to the referenced entities. */
	private Map<String, Collection<?>> referenceMap = new HashMap<>();

	/** Scope can be defined for dataset or for element. */
	private AbstractDataSet<?> dataset;
	/**
	 * Exactly one of dataset and element is non-null, because each constructor sets only its own
	 * field. All scope lookups go through getDataSet() and getDataContext().
	 */
	private AbstractElement element;

	/**
	 * Stores local references that are not yet merged with the references
	 * obtained from the data context.
	 */
	private Collection<Reference> localCache = new ArrayList<>();


	// ///////////////////////////////////////////////////
	// Constructors

	public ReferenceCache(AbstractDataSet<?> dataset) {
		if (dataset == null)
			throw new IllegalArgumentException();

		this.dataset = dataset;
	}

	public ReferenceCache(AbstractElement element) {
		if (element == null)
			throw new IllegalArgumentException();

		this.element = element;
	}

	// ///////////////////////////////////////////////////
	// Operations

	public Collection<?> getReferencedEntities(String referenceName) {
		return resolveReferences(referenceName);
	}

	public void setReferencedEntities(String referenceName,
			Collection<?> referencedEntities) {

		if (referencedEntities == null)
			throw new IllegalArgumentException(
					"Reference to the collection cannot be null");

		// The collection is copied, so later changes to the caller's collection do not reach the
		// cache.
		referenceMap.put(referenceName, new ArrayList<>(referencedEntities));
	}

	/**
	 * Returns null when the reference is unset or empty. Throws when more than one entity is
	 * referenced.
	 */
	public Object getReferencedEntity(String referenceName) {
		Collection<?> entities = getReferencedEntities(referenceName);

		if (entities != null) {
			if (entities.size() > 1)
				throw new IllegalStateException(
						"Queried for one reference but there is more than one reference.");
			if (entities.size() == 1)
				return entities.iterator().next();
		}

		return null;
	}

	public void setReferencedEntity(String referenceName,
			Object referencedEntity) {
		// A null entity is stored as an empty list. That marks the name as resolved, so
		// hasReferencedEntity returns false without asking the data context.
		Collection<Object> referencedEntities = new ArrayList<>();

		if (referencedEntity != null)
			referencedEntities.add(referencedEntity);

		setReferencedEntities(referenceName, referencedEntities);
	}

	// ///////////////////////////////////////////////////
	// Misceallanious operations

	public Collection<Reference> getLocalReferenceCache() {
		return Collections.unmodifiableCollection(localCache);
	}

	public void addReferences(Reference... references) {
		localCache.addAll(Arrays.asList(references));
	}

	// ///////////////////////////////////////////////////
	// Reference reloading

	public Map<String, Collection<?>> getLoadedReferences() {
		// This is the live map, not a copy. Changes made through it affect later lookups.
		return referenceMap;
	}

	/**
	 * Resolves every reference name for the owning dataset and all its elements in one pass. It
	 * does nothing while there is no data context.
	 */
	public void reloadAllReferences() {
		if (getDataContext() == null)
			return;

		Collection<Reference> externalReferences = getDataContext()
				.getExternalReferences(getDataSet().getId());
		/*
		 * Add all local references to the external references and remove them
		 * from the local cache
		 */
		mergeLocalReferences(externalReferences, null, true);

		// Collect data sets
		Set<UUID> dataSetsToLoad = new HashSet<>();
		for (Reference reference : externalReferences)
			dataSetsToLoad.add(reference.getReferencedDataSetId());

		// Each referenced dataset is requested from the context only once, however many references
		// point into it.
		Map<UUID, IDataSet<?>> loadedDataSets = new HashMap<>();
		for (UUID dataSetId : dataSetsToLoad)
			loadedDataSets.put(dataSetId,
					getDataContext().getDataSet(dataSetId, null));

		// External reference context
		Map<String, Map<UUID, Collection<?>>> referenceScopes = new HashMap<>();
		for (Reference reference : externalReferences) {
			Map<UUID, Collection<?>> referenceScope = referenceScopes
					.get(reference.getName());
			if (referenceScope == null) {
				referenceScope = new HashMap<>();
				referenceScopes.put(reference.getName(), referenceScope);
			}

			// References are grouped first by name, then by the id of the referencing dataset or
			// element.
			Collection entityReferences = referenceScope.get(reference
					.getEntityId());
			if (entityReferences == null) {
				entityReferences = new ArrayList<>();
				referenceScope.put(reference.getEntityId(), entityReferences);
			}

			Object referenceEntity;
			// Reference to the whole dataset
			if (reference.getReferencedEntityId().equals(
					reference.getReferencedDataSetId()))
				referenceEntity = loadedDataSets.get(reference
						.getReferencedDataSetId());
			// Reference to the element in the dataset
			else {
				referenceEntity = loadedDataSets.get(
						reference.getReferencedDataSetId()).getElement(
						reference.getReferencedEntityId());
			}

			entityReferences.add(referenceEntity);
		}

		// Scan for dataset and all elements
		for (Map.Entry<String, Map<UUID, Collection<?>>> entry : referenceScopes
				.entrySet()) {
			// initializeScope fills only names that a cache does not hold yet. Entries that are
			// already present are left unchanged.
			String referenceName = entry.getKey();
			Map<UUID, Collection<?>> referenceScope = entry.getValue();

			// Initialize dataSet references
			initializeScope(referenceName, getDataSet().getId(),
					getDataSet().getReferenceCache(), referenceScope);

			// Initialize element references
			for (IElement dataSetElement : getDataSet().getElements())
				initializeScope(referenceName, dataSetElement.getId(),
						((AbstractElement) dataSetElement).getReferenceCache(),
						referenceScope);
		}
	}

	/**
	 * A cached entry answers without the context, and an empty cached list gives false. Only names
	 * that were never cached are checked with the data context.
	 */
	public boolean hasReferencedEntity(String referenceName) {
		Collection<?> references = referenceMap.get(referenceName);
		if (references != null) {
			if (references.size() > 0)
				return true;

			return false;
		}

		if (getDataContext() != null)
			return getDataContext().hasExternalReferences(
					getDataSet().getId(), referenceName);

		return false;
	}

	private Collection<?> resolveReferences(String referenceName) {
		Collection<?> references = referenceMap.get(referenceName);
		// Query data context for reference
		if (references == null) {
			// The context is queried only when neither this cache nor the dataset's cache holds
			// the name. Once the dataset's cache has it, an element missing the entry gets an
			// empty result and causes no second query.
			if (getDataContext() != null
					&& getDataSet().getReferenceCache().referenceMap
							.get(referenceName) == null) {
				/*
				 * Step 1: query context for references identified by given
				 * referenceName
				 */
				Collection<Reference> externalReferences = getDataContext()
						.getExternalReferences(getDataSet().getId(),
								referenceName);

				// Step 2 / 3: add local references with this name
				// and remove them from the local cache
				mergeLocalReferences(externalReferences, referenceName, true);

				// Step 4: collect the data sets referenced by the references
				Collection<IDataSet<?>> loadedDataSets = new ArrayList<>();

				Set<UUID> datasetsToLoad = new HashSet<>();
				for (Reference reference : externalReferences)
					datasetsToLoad.add(reference.getReferencedDataSetId());

				// Query context for loaded data sets
				for (UUID datasetId : datasetsToLoad)
					loadedDataSets.add(getDataContext().getDataSet(datasetId,
							null));

				// Step 5: find the referenced entity in the loaded data sets
				// and group the found entities by referencing entity id.

				Map<UUID, Collection<?>> referenceScope = new HashMap<>();

				for (Reference reference : externalReferences) {
					Collection entityReferences = referenceScope.get(reference
							.getEntityId());
					if (entityReferences == null) {
						entityReferences = new ArrayList<>();
						referenceScope
								.put(reference.getEntityId(), entityReferences);
					}

					for (IDataSet<?> loadedDataSet : loadedDataSets) {
						Object referenceEntity;
						if (loadedDataSet.getId().equals(
								reference.getReferencedEntityId()))
							referenceEntity = loadedDataSet;
						else
							referenceEntity = loadedDataSet
									.getElement(reference
											.getReferencedEntityId());

						// Only the first data set containing the entity is used
						if (referenceEntity != null) {
							entityReferences.add(referenceEntity);
							break;
						}
					}

				}

				// Step 6: scan for dataset and all elements
				initializeScope(referenceName, getDataSet().getId(),
						getDataSet().getReferenceCache(), referenceScope);

				for (IElement dataSetElement : getDataSet().getElements())
					initializeScope(referenceName, dataSetElement.getId(),
							((AbstractElement) dataSetElement)
									.getReferenceCache(), referenceScope);

				// initializeScope above has filled this entry, through the dataset call or the
				// element loop.
				references = referenceMap.get(referenceName);
			} else {
				// The empty result is cached only under strict validation. Otherwise the next call
				// queries the context again.
				references = new ArrayList<>();
				// Never query two times for the same not existent reference
				if (getDataSet() != null && getDataSet().isStrictValidationEnabled())
					referenceMap.put(referenceName, references);
			}
		}

		return references;
	}

	/**
	 * A null referenceName merges every local reference. A reference already present in the target
	 * is not added again and is not removed from the local cache.
	 */
	private void mergeLocalReferences(Collection<Reference> references,
			String referenceName, boolean truncateElements) {

		for (Iterator<Reference> it = localCache.iterator(); it.hasNext();) {
			Reference reference = it.next();

			if (referenceName == null
					|| reference.getName().equals(referenceName)) {
				if (!references.contains(reference)) {
					references.add(reference);

					if (truncateElements)
						it.remove();
				}
			}
		}

	}

	/**
	 * An entity with no references under this name gets an empty list, so a later lookup does not
	 * query the context again.
	 */
	private void initializeScope(String referenceName, UUID entityId,
			ReferenceCache referenceCache,
			Map<UUID, Collection<?>> referenceScope) {
		if (!referenceCache.referenceMap.containsKey(referenceName)) {
			// Never query two times for the same not existent reference to
			// existent dataSet
			Collection<?> references = referenceScope.get(entityId);
			if (references != null)
				referenceCache.referenceMap.put(referenceName, references);
			else
				referenceCache.referenceMap.put(referenceName,
						new ArrayList<>());
		}
	}

	/**
	 * Returns null for an element that does not belong to a dataset yet.
	 */
	private IDataContext getDataContext() {
		if (dataset != null)
			return dataset.getDataContext();

		if (element.getDataSet() != null)
			return element.getDataSet().getDataContext();

		return null;
	}

	private AbstractDataSet<?> getDataSet() {
		if (dataset != null)
			return dataset;

		return (AbstractDataSet<?>) element.getDataSet();
	}

}
