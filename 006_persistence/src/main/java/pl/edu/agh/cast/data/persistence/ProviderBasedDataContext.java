/*
 * IDataContext implementation that forwards data set and descriptor operations to the persistence
 * provider obtained from CoreServiceLocator at construction. External references are held only in
 * memory, in two maps filled together by storeExternalReference: one keyed by owning data set id
 * and one keyed by referring entity id. The query methods read these maps. Removing a data set
 * hides it by setting its status to HIDDEN and saving its descriptor.
 */
package pl.edu.agh.cast.data.persistence;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import pl.edu.agh.cast.CoreServiceLocator;
import pl.edu.agh.cast.common.IProgressStatusMonitor;
import pl.edu.agh.cast.data.model.DataSetDescriptor;
import pl.edu.agh.cast.data.model.DataSetStatus;
import pl.edu.agh.cast.data.model.IDataContext;
import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.PersistenceException;
import pl.edu.agh.cast.data.model.Reference;
import pl.edu.agh.cast.data.model.Type;
import pl.edu.agh.cast.util.UUID;

public class ProviderBasedDataContext implements IDataContext {

	private IPersistenceProvider persistenceProvider;
	/**
	 * References grouped by the id of the data set that owns them.
	 */
	private Map<UUID, Collection<Reference>> references;
	/**
	 * The same references grouped by the id of the referring entity.
	 */
	private Map<UUID, Collection<Reference>> elementReferences;

	public ProviderBasedDataContext() {
		this.persistenceProvider = CoreServiceLocator.getPersistenceProvider();
		this.references = new HashMap<UUID, Collection<Reference>>();
		this.elementReferences = new HashMap<UUID, Collection<Reference>>();
	}

	public IDataSet<?> getDataSet(UUID id, IProgressStatusMonitor monitor) {
		return persistenceProvider.getDataSet(id, monitor);
	}

	public void saveDataSet(IDataSet<?> dataset, IProgressStatusMonitor monitor) throws PersistenceException {
		// The monitor argument is not passed on; the provider is called with null.
		persistenceProvider.saveDataSet(dataset, null);
	}

	@SuppressWarnings("unchecked")
	public <T extends DataSetDescriptor> T getDataSetDescriptorById(UUID datasetId) {
		return (T) persistenceProvider.getDataSetDescriptor(datasetId);
	}

	@SuppressWarnings("unchecked")
	// TODO: think of something smart to reduce the number of queries
	public <T extends DataSetDescriptor> Collection<T> getDataSetDescriptorsByIds(UUID ... datasetIds) {
		// A HashSet collapses equal descriptors, and an id without a descriptor adds null to the
		// result.
		Collection<T> dsd = new HashSet<T>();
		for (UUID id : datasetIds) {
			dsd.add((T) persistenceProvider.getDataSetDescriptor(id));
		}
		return dsd;
	}

	public List<DataSetDescriptor> getDataSetDescriptorsByType(Type datasetType) {
		return persistenceProvider.getDataSetDescriptors(datasetType);
	}

	public List<DataSetDescriptor> getDataSetDescriptors() {
		return persistenceProvider.getDataSetDescriptors();
	}

	public void updateDataSetDescriptor(DataSetDescriptor modifiedDescriptor) {
		persistenceProvider.saveDataSetDescriptor(modifiedDescriptor);
	}

	@SuppressWarnings("unchecked")
	public void removeDataSet(UUID dataSetId) {
		// The data set is loaded in full only to change its status; only its descriptor is saved
		// afterwards.
		IDataSet<? extends IElement> dataSet = (IDataSet<? extends IElement>) this.getDataSet(dataSetId, null);
		
		dataSet.setStatus(DataSetStatus.HIDDEN);

		persistenceProvider.saveDataSetDescriptor(dataSet.getDescriptor());
	}

	public boolean hasExternalReferences(UUID datasetId, String referenceName) {
		// Only the map keyed by data set id is consulted; an id with no stored references yields
		// false.
		Collection<Reference> refs = this.references.get(datasetId);
		if (refs != null) {
			for(Reference ref : refs) {
				if(ref.getName().equals(referenceName)) {
					return true;
				}
			}
			return false;
		}
		else {
			return false;
		}
	}

	public Collection<Reference> getExternalReferences(UUID datasetId, String referenceName) {
		Collection<Reference> refs = new HashSet<Reference>();
		// Always returns a new set, which is empty when the data set has no stored references.
		Collection<Reference> existingRefs = this.references.get(datasetId);
		if (existingRefs != null) {
			for(Reference ref : existingRefs) {
				if(ref.getName().equals(referenceName)) {
					refs.add(ref);
				}
			}
			return refs;
		}
		else {
			return refs;
		}	
	}

	public Collection<Reference> getExternalReferences(UUID sourceDatasetId, UUID targetDataSet) {
		Collection<Reference> refs = new HashSet<Reference>();
		Collection<Reference> existingRefs = this.references.get(sourceDatasetId);
		if(existingRefs != null) {
			for(Reference ref : existingRefs) {
				// Every stored reference of this data set needs a non-null referenced data set id,
				// otherwise equals throws NullPointerException.
				if(ref.getReferencedDataSetId().equals(targetDataSet)) {
					refs.add(ref);
				}
			}
			return refs;
		}
		else {
			return refs;
		}	
	}

	public Collection<Reference> getExternalReferences(UUID datasetId) {
		// Unlike the other overloads, this returns the internal collection itself, or null when
		// nothing was stored for the id.
		return this.references.get(datasetId);
	}


	public Collection<Reference> getExternalReferences() {
		// Union across all data sets; equal references are collapsed by the HashSet.
		Collection<Reference> refs = new HashSet<Reference>();
		for(UUID id : this.references.keySet()) {
			for(Reference ref : this.references.get(id)) {
				if(!refs.contains(ref)) {
					refs.add(ref);
				}
			}
		}
		return refs;
	}

	public void storeExternalReferences(Collection<Reference> externalReferences) {
		for(Reference ref : externalReferences) {
			storeExternalReference(ref);
		}		
	}

	public Collection<Reference> getElementReferences(UUID id) {
		// Absent ids give an immutable empty set rather than null.
		return this.elementReferences.containsKey(id) ?
				this.elementReferences.get(id) : Collections.<Reference>emptySet();
	}

	public Collection<UUID> getDependentDataSetIds(UUID datasetId) {
		Collection<UUID> ids = new HashSet<UUID>();
		if(this.references.containsKey(datasetId)) {
			for(Reference ref : this.references.get(datasetId)) {
				ids.add(ref.getReferencedDataSetId());
			}
		}
		// Read-only view of a freshly built set of referenced data set ids.
		return Collections.unmodifiableCollection(ids);
	}

	public void dispose() {
		persistenceProvider.destroy();
	}

	public void storeExternalReference(Reference reference) {
		// The same reference object goes into both maps, so later changes to it are visible
		// through both indexes; a HashSet ignores an equal reference stored twice.
		UUID id = reference.getDataSetId();
		if(this.references.get(id) == null) {
			this.references.put(id, new HashSet<Reference>());
		}
		this.references.get(id).add(reference);
		
		UUID elId = reference.getEntityId();
		if(this.elementReferences.get(elId) == null) {
			this.elementReferences.put(elId, new HashSet<Reference>());
		}
		this.elementReferences.get(elId).add(reference);
	}

}
