package pl.edu.agh.cast.data.model;

import java.util.Collection;
import java.util.List;

import pl.edu.agh.cast.common.IProgressStatusMonitor;
import pl.edu.agh.cast.util.UUID;

/**
 * Represents data context which is a container for data sets.
 */
public interface IDataContext {

	/**
	 * Returns the data set specified by the given ID
	 * 
	 * @param id the data set UUID
	 * @param monitor the status monitor for this operation
	 * 
	 * @return the data set specified by the given ID
	 * 
	 * @see Identifiable
	 */
	public IDataSet<?> getDataSet(UUID id, IProgressStatusMonitor monitor);

	/**
	 * Saves a data set
	 * 
	 * @param dataSet the data set to save
	 * @param monitor the status monitor for this operation
	 * 
	 * @throws PersistenceException thrown if the data set could not be persisted
	 */
	public void saveDataSet(IDataSet<?> dataSet, IProgressStatusMonitor monitor)
		throws PersistenceException;

	/**
	 * Returns the data set descriptor specified by the given ID
	 * 
	 * @param id the data set UUID
	 * @return the {@code DataSetDescriptor} with the specified ID or {@code null}
	 *               if there is no data set with the given ID
	 */
	public <T extends DataSetDescriptor> T getDataSetDescriptorById(UUID id);

	/**
	 * Returns data set descriptors specified by the given IDs
	 * 
	 * @param ids the data set UUIDs
	 * @return the {@code Collection} of {@code DataSetDescriptor} objects with
	 *               the given IDs
	 */
	public <T extends DataSetDescriptor> Collection<T> getDataSetDescriptorsByIds(UUID... ids);

	/**
	 * Returns all data set descriptors with the specified data set type.
	 * 
	 * @param type the data set type
	 * @return the {@code List} of data set descriptors of the given type
	 */
	public List<DataSetDescriptor> getDataSetDescriptorsByType(Type type);

	/**
	 * Returns all data set descriptors managed by this data context.
	 * 
	 * @return all data set descriptors managed by this data context.
	 */
	public List<DataSetDescriptor> getDataSetDescriptors();

	/**
	 * Updates a data set descriptor
	 * 
	 * @param dsd a data set descriptor
	 */
	public void updateDataSetDescriptor(DataSetDescriptor dsd);

	/**
	 * Removes a data set specified by the given ID
	 * 
	 * @param id the data set UUID
	 */
	public void removeDataSet(UUID id);

	/**
	 * Getting external references for given property managed by given data set.
	 * You may want to use this method to find out which elements are going to
	 * be affected by possible changes on the set of elements
	 * 
	 * @param dataSetId target data set id
	 * @param propertyName id of property in question
	 * @return returns <code>true</code> if specified property might be related
	 *         to any element from another data set.
	 */
	public boolean hasExternalReferences(UUID dataSetId, String propertyName);

	/**
	 * Getting external references for given property managed by given data set.
	 * You may want to use this method to find out which elements are going to
	 * be affected by possible changes on the set of elements
	 * 
	 * @param dataSetId target data set id
	 * @param propertyName id of property in question
	 * @return returns references to elements from other data sets. If incoming
	 *         references are empty collection is returned.
	 */
	public Collection<Reference> getExternalReferences(UUID dataSetId, String propertyName);

	/**
	 * Getting external references for given element of given data set.
	 * You may want to use this method to find out which elements are going to
	 * be affected by possible changes on the set of elements
	 * 
	 * @param dataSetId target data set id
	 * @param elementId id of element in question
	 * @return returns references where given element is target element
	 */
	public Collection<Reference> getExternalReferences(UUID dataSetId, UUID elementId);

	/**
	 * Getting external references for given data set.
	 * 
	 * @param dataSetId target data set id
	 * @return returns set of references to elements from other data sets
	 */
	public Collection<Reference> getExternalReferences(UUID dataSetId);

	/**
	 * Getting all external references of all data sets managed by this data
	 * context.
	 * 
	 * @return returns all references to elements from other data sets
	 */
	public Collection<Reference> getExternalReferences();

	/**
	 * Store given set of references.
	 * 
	 * @param references the references to store
	 */
	public void storeExternalReferences(Collection<Reference> references);

	/**
	 * Get data set ids that are referenced data sets for given data set.
	 * 
	 * @param dataSetId the data set id
	 * @return returns set of id of data sets referenced from this data set.
	 */
	Collection<UUID> getDependentDataSetIds(UUID dataSetId);

	/**
	 * Dispose (unload) all data context content.
	 */
	public void dispose();

}
