/*
 * Default provider that forwards reads and descriptor writes to a DataContext and, after a data
 * set is saved or overwritten, rebuilds the external references stored in that context. Saving
 * writes the data set and then, unless the monitor was cancelled, merges the references in the
 * reference caches of the data set and of each element with the references the context already
 * holds, and stores the result. Overwrite captures the existing references before removing and
 * re-saving the data set, so references not rebuilt from caches are kept. Reference handling
 * assumes data sets are AbstractDataSet and elements AbstractElement.
 */
package pl.edu.agh.cast.data.persistence;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import pl.edu.agh.cast.common.IProgressStatusMonitor;
import pl.edu.agh.cast.data.model.AbstractDataSet;
import pl.edu.agh.cast.data.model.AbstractElement;
import pl.edu.agh.cast.data.model.DataSetDescriptor;
import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.Identifiable;
import pl.edu.agh.cast.data.model.PersistenceException;
import pl.edu.agh.cast.data.model.Reference;
import pl.edu.agh.cast.data.model.Type;
import pl.edu.agh.cast.data.model.presentation.IPresentationDataSet;
import pl.edu.agh.cast.data.model.presentation.IPresentationElement;
import pl.edu.agh.cast.data.model.reference.ReferenceCache;
import pl.edu.agh.cast.data.persistence.utils.Messages;
import pl.edu.agh.cast.util.UUID;

public class PersistenceProvider implements IPersistenceProvider {

	private static Logger log = Logger.getLogger(PersistenceProvider.class);

	private final DataContext dataContext;

	public PersistenceProvider(DataContext dataContext) {
		this.dataContext = dataContext;
	}

	@Override
	public void destroy() {
		// nothing to do here
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends IDataSet<? extends IElement>> T getDataSet(UUID id,
			IProgressStatusMonitor monitor) {
		return (T) dataContext.getDataSet(id, monitor);
	}

	@Override
	public DataSetDescriptor getDataSetDescriptor(UUID id) {
		return dataContext.getDataSetDescriptorById(id);
	}

	@Override
	public List<DataSetDescriptor> getDataSetDescriptors() {
		return dataContext.getDataSetDescriptors();
	}

	@Override
	public List<DataSetDescriptor> getDataSetDescriptors(Type dsType) {
		return dataContext.getDataSetDescriptorsByType(dsType);
	}

	@Override
	public IDataSet<? extends IElement> saveDataSet(
			IDataSet<? extends IElement> dataSet,
			IProgressStatusMonitor monitor) throws PersistenceException {
		// Start time for the debug log of write duration.
		long startTime = System.currentTimeMillis();
		dataContext.saveDataSet(dataSet, monitor);
		
		// A null monitor counts as not cancelled, so references are always stored when no monitor
		// is given.
		if (monitor == null || !monitor.isCanceled()) {
			// A null id mapping skips the identifier substitution step of storeExternalReferences.
			storeExternalReferences(dataSet, null, 
					dataContext.getExternalReferences(dataSet.getId()));
			
			if (monitor != null) {
				monitor.done();
			}
			
			log.debug(String.format("Data set write time: %d[ms]",
					System.currentTimeMillis() - startTime));
		}

		// Cancellation is checked again here: a cancelled save returns null, otherwise the same
		// data set instance passed in.
		return monitor != null && monitor.isCanceled() ? null : dataSet;
	}

	@Override
	public void saveDataSetDescriptor(DataSetDescriptor descriptor) {
		dataContext.updateDataSetDescriptor(descriptor);
	}

	@Override
	public void overwriteDataSet(
			IPresentationDataSet<?> presentationDataSet,
			IProgressStatusMonitor monitor) throws PersistenceException {
		if (monitor != null) {
			// 200 work units in total, of which the save sub-task below is given 100.
			monitor.beginTask(Messages.PersistenceManagerAdapter_0, 200);
		}
		
		// Read before the data set is removed and saved again, then passed to
		// storeExternalReferences so that references not replaced from the caches are re-stored.
		Collection<Reference> presentationRetrievedReferences = 
				this.dataContext.getExternalReferences(presentationDataSet.getId());
		
		dataContext.removeDataSet(presentationDataSet.getId());
		dataContext.saveDataSet(
				presentationDataSet,
				monitor != null ? monitor.newSubTaskMonitor(100) : null
				);
		
		storeExternalReferences(presentationDataSet, null, 
				presentationRetrievedReferences);

		if (monitor != null) {
			monitor.done();
		}
	}
	
	/**
	 * Builds the references to store: cache entries replace retrieved references with the same
	 * name and entity, the remaining retrieved ones are copied, references whose entity is outside
	 * the data set are dropped, and ids are optionally remapped. The retrieved collection is
	 * modified in place by filterReferences.
	 */
	private void storeExternalReferences(
			IDataSet<?> dataSet,
			Map<UUID, UUID> idMapping,
			Collection<Reference> retrievedReferences) {
		// (a) exclude references that were already stored in the context
		Collection<Reference> referencesToStore = new ArrayList<Reference>();

		// The data set itself acts as the referring entity here, with its own id as both data set
		// id and entity id.
		filterReferences(
				dataSet.getId(), 
				dataSet.getId(), 
				((AbstractDataSet<?>) dataSet).getReferenceCache(),
				retrievedReferences,
				referencesToStore
				);

		for (IElement element : dataSet.getElements()) {
			filterReferences(
					dataSet.getId(), 
					element.getId(), 
					((AbstractElement) element).getReferenceCache(),
					retrievedReferences,
					referencesToStore
					);
		}

		// (b) re-store references that haven't been affected by any change
		for (Reference reference : retrievedReferences) {
			// Clones are stored, so the remapping in step (d), which calls setters on stored
			// references, leaves the retrieved objects unchanged.
			referencesToStore.add(reference.clone());
		}

		// (c) exclude references related to elements that were not stored in the data set
		//
		// TODO: the same for referenced nodes in referencedDataSetId...
		Iterator<Reference> referencesToStoreIterator = referencesToStore.iterator();
		while (referencesToStoreIterator.hasNext()) {
			Reference reference = referencesToStoreIterator.next();
			// A reference is kept only if its entity is an element of this data set or the data
			// set itself; for example, one whose element was removed is dropped.
			if (dataSet.getElement(reference.getEntityId()) == null
					&& !dataSet.getId().equals(reference.getEntityId())) {
				referencesToStoreIterator.remove();
			}
		}

		// (d) perform the identifier substitution
		if (idMapping != null) {
			for (Reference reference : referencesToStore) {
				UUID entityId = idMapping.get(reference.getEntityId());
				UUID dataSetId = idMapping.get(reference.getDataSetId());
				if (entityId != null && dataSetId != null) {
					reference.setEntityId(entityId);
					reference.setDataSetId(dataSetId);
				} else {
					throw new IllegalStateException();
				}

				UUID referencedEntityId = idMapping.get(reference.getReferencedEntityId());
				UUID referencedDataSetId = idMapping.get(reference.getReferencedDataSetId());
				if (referencedEntityId != null && referencedDataSetId != null) { 
					reference.setReferencedEntityId(referencedEntityId);
					reference.setReferencedDataSetId(referencedDataSetId);
				} else if (!(referencedEntityId == null && referencedDataSetId == null)) {
					throw new IllegalStateException();
				}
			}
		}

		dataContext.storeExternalReferences(referencesToStore);
	}
	
	private void filterReferences(
			UUID datasetId, 
			UUID entityId, 
			ReferenceCache referenceCache, 
			Collection<Reference> retrievedReferences,
			Collection<Reference> referencesToStore) {
		// Matching is by reference name and entity. For example, if an element's cache has loaded
		// "x", then every retrieved "x" reference of that element is dropped. It is replaced by
		// references rebuilt from this cache.
		for (Map.Entry<String,Collection<?>> referenceScope : referenceCache.getLoadedReferences().entrySet()) {

			// Removal mutates the caller's retrieved collection, and it is repeated for every
			// reference name loaded in the cache.
			Iterator<Reference> retrievedReferencesIterator = retrievedReferences.iterator();
			while (retrievedReferencesIterator.hasNext()) {
				Reference retrievedReference = retrievedReferencesIterator.next();
				if (retrievedReference.getName().equals(referenceScope.getKey())
						&& entityId.equals(retrievedReference.getEntityId())) {
					retrievedReferencesIterator.remove();
				}
			}

			for (Object referencedObject : referenceScope.getValue()) {
				// Every cached referenced object must be Identifiable, otherwise the cast throws
				// ClassCastException.
				Identifiable referencedEntity = (Identifiable) referencedObject;
				Reference reference = new Reference();

				reference.setName(referenceScope.getKey());
				reference.setEntityId(entityId);
				reference.setDataSetId(datasetId);
				reference.setReferencedEntityId(referencedEntity.getId());
				reference.setReferencedDataSetId(getDataSetId(referencedEntity));

				referencesToStore.add(reference);
			}
		}
	}

	/**
	 * A data set yields its own id and an element yields the id of its owning data set; any other
	 * entity throws IllegalArgumentException.
	 */
	private static UUID getDataSetId(Identifiable entity) {
		if (entity instanceof IDataSet<?>) {
			return ((IDataSet<?>) entity).getId();
		} else if (entity instanceof IElement) {
			return ((IElement) entity).getDataSet().getId();
		}
		throw new IllegalArgumentException();
	}

	@Override
	public PersistenceReport getPersistenceReport() {
		// This nested level needs no to proxy report retrieval
		return null;
	}
}
