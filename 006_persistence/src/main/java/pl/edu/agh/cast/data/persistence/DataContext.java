/*
 * Gives access to stored data sets, their descriptors and their cross-data-set references, using
 * stream factories, filters and groups supplied through resetConfiguration. Reads pick entity
 * kinds from EntityConfig and open one EntityReader per kind with a filter, reading until null.
 * Writes and removals of data sets and references run inside a TransactionScope on the connector
 * manager and roll back on RuntimeException. The public getExternalReferences overloads only build
 * filters and groups, then share one private reader. dispose closes the connector manager; the
 * same instance can be reconfigured in place afterwards.
 */
package pl.edu.agh.cast.data.persistence;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;

import pl.edu.agh.cast.common.IProgressStatusMonitor;
import pl.edu.agh.cast.data.model.AbstractDataSet;
import pl.edu.agh.cast.data.model.DataSetDescriptor;
import pl.edu.agh.cast.data.model.DataSetStatus;
import pl.edu.agh.cast.data.model.IDataContext;
import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.PersistenceException;
import pl.edu.agh.cast.data.model.Reference;
import pl.edu.agh.cast.data.model.Type;
import pl.edu.agh.cast.data.persistence.streams.DataSetReader;
import pl.edu.agh.cast.data.persistence.streams.DataSetStreamFactory;
import pl.edu.agh.cast.data.persistence.streams.DataSetWriter;
import pl.edu.agh.cast.data.persistence.streams.IProgressNotifiable;
import pl.edu.agh.cast.data.persistence.utils.CustomType;
import pl.edu.agh.cast.data.persistence.utils.Messages;
import pl.edu.agh.cast.data.persistence.utils.MetaProperty;
import pl.edu.agh.cast.data.persistence.utils.ProgressStatusMonitorObserver;
import pl.edu.agh.cast.data.persistence.utils.Property;
import pl.edu.agh.cast.persistence.core.DataAccessException;
import pl.edu.agh.cast.persistence.core.config.EntityConfig;
import pl.edu.agh.cast.persistence.core.config.EntityInfo;
import pl.edu.agh.cast.persistence.core.config.Extractor;
import pl.edu.agh.cast.persistence.core.connectivity.IDataSourceConnectorManager;
import pl.edu.agh.cast.persistence.core.filters.IFilter;
import pl.edu.agh.cast.persistence.core.filters.IFilters;
import pl.edu.agh.cast.persistence.core.group.IGroup;
import pl.edu.agh.cast.persistence.core.group.IGroups;
import pl.edu.agh.cast.persistence.core.streams.EntityReader;
import pl.edu.agh.cast.persistence.core.streams.EntityRemover;
import pl.edu.agh.cast.persistence.core.streams.EntityStreamFactory;
import pl.edu.agh.cast.persistence.core.streams.EntityWriter;
import pl.edu.agh.cast.persistence.core.streams.TransactionScope;
import pl.edu.agh.cast.persistence.core.utils.EntityCache;
import pl.edu.agh.cast.persistence.core.utils.EntityLinker;
import pl.edu.agh.cast.util.UUID;

public class DataContext implements IDataContext {

	/**
	 * Attribute names used in filters. Other names ("Status", "DataSet", "ReferencedDataSetId")
	 * appear inline below; the last one matches FILTER_REF_DATA_SET.
	 */
	private static final String FILTER_ID_ATTRIBUTE = "Id";
	private static final String FILTER_DATA_SET = "DataSetId";
	private static final String FILTER_REF_DATA_SET = "ReferencedDataSetId";
	private static final String FILTER_REF_NAME = "Name";

	private static Logger log = Logger.getLogger(DataContext.class);

	private DataSetStreamFactory dataSetStreamFactory;
	private EntityStreamFactory entityStreamFactory;
	private IDataSourceConnectorManager dataSourceConnectorManager;
	private IFilters filters;
	private IGroups groups;
	private EntityConfig entityConfig;
	
	public DataContext(
			DataSetStreamFactory dataSetStreamFactory,
			EntityStreamFactory entityStreamFactory,
			IDataSourceConnectorManager dataSourceConnectorManager,
			EntityConfig entityConfig,
			IFilters serviceFilters, 
			IGroups serviceGroups) {

		// Delegates so the constructor and later reconfiguration assign the same six fields the
		// same way.
		this.resetConfiguration(
			dataSetStreamFactory, 
			entityStreamFactory, 
			dataSourceConnectorManager, 
			entityConfig, 
			serviceFilters, 
			serviceGroups);
	}
	
	/**
	 * Replaces all six collaborators in place, so objects already holding this context pick up the
	 * new configuration without getting a new reference.
	 */
	public void resetConfiguration(
			DataSetStreamFactory dataSetStreamFactory,
			EntityStreamFactory entityStreamFactory,
			IDataSourceConnectorManager dataSourceConnectorManager,
			EntityConfig entityConfig,
			IFilters serviceFilters, 
			IGroups serviceGroups) {
		
		this.dataSetStreamFactory = dataSetStreamFactory;
		this.entityStreamFactory = entityStreamFactory;
		this.dataSourceConnectorManager = dataSourceConnectorManager;
		this.entityConfig = entityConfig;
		this.filters = serviceFilters;
		this.groups = serviceGroups;
	}

	/**
	 * Reads a single data set by id. The optional monitor receives progress through a
	 * ProgressStatusMonitorObserver. Throws DataAccessException when no data set with that id is
	 * read.
	 */
	public IDataSet<?> getDataSet(UUID datasetId, IProgressStatusMonitor monitor) {

		DataSetReader dataSetInputStream = this.dataSetStreamFactory.createReader();
		IProgressNotifiable notifable = null;

		if (monitor != null) {
			notifable = new ProgressStatusMonitorObserver(
					monitor, Messages.PersistenceManagerAdapter_2);
			dataSetInputStream.addNotifiable(notifable);
		}

		AbstractDataSet<?> dataset = dataSetInputStream.read(datasetId);
		
		dataSetInputStream.close();

		if (dataset == null) {
			throw new DataAccessException("The referenced data set cannot be null");
		}

		if (monitor != null) {
			dataSetInputStream.removeNotifiable(notifable);
		}

		// Links the loaded data set back to this context before it is handed out.
		dataset.setDataContext(this);
		return dataset;
	}

	/**
	 * Writes the data set in one transaction, reporting progress to the monitor if given. Any
	 * RuntimeException is logged, rolled back and rethrown wrapped in a checked
	 * PersistenceException.
	 */
	public void saveDataSet(IDataSet<?> dataset, IProgressStatusMonitor monitor) throws PersistenceException {
		
		TransactionScope scope = new TransactionScope(this.dataSourceConnectorManager);

		try {
			scope.beginTransaction();

			DataSetWriter dataSetOutputStream = this.dataSetStreamFactory.createWriter();

			IProgressNotifiable notifable = null;
			if (monitor != null) {
				notifable = new ProgressStatusMonitorObserver(
					monitor, Messages.PersistenceManagerAdapter_0);
				dataSetOutputStream.addNotifiable(notifable);
			}

			try {
				dataSetOutputStream.write(dataset);
			}
			finally {
				// Runs in finally so the writer is closed even if write throws, before the outer
				// catch rolls back.
				dataSetOutputStream.close();
				
				if (monitor != null) {
					dataSetOutputStream.removeNotifiable(notifable);
				}
			}
			
			if (monitor != null) {
				
				// A cancel seen after writing but before commit rolls the write back, asks
				// PersistenceServicesLocator to clear the data context cache, and returns normally
				// without an exception.
				if (monitor.isCanceled()) {
					scope.rollbackTransaction();
					
					PersistenceServicesLocator.clearDataContextCache();
					return;
				}
			}
			
			scope.commitTransaction();
			
			if (monitor != null) {
				// A cancel seen only after commit cannot be rolled back, so the committed data set
				// is deleted again through removeDataSet, which uses its own transaction.
				if (monitor.isCanceled()) {
					
					this.removeDataSet(dataset.getId());
				}
			}
			
			// Only AbstractDataSet exposes setDataContext; other IDataSet implementations are
			// saved but not linked.
			if (dataset instanceof AbstractDataSet) {
				((AbstractDataSet<?>) dataset).setDataContext(this);
			}
		}
		catch (RuntimeException e) {
			
			log.error(e.getMessage(), e);
			scope.rollbackTransaction();
			throw new PersistenceException(e);
		}

	}

	public <T extends DataSetDescriptor> T getDataSetDescriptorById(UUID datasetId) {
		
		// Returns null when no data set has the id; if several readers return one, the first
		// collected wins.
		Collection<T> descriptors = getDataSetDescriptorsByIds(datasetId);
		return descriptors.isEmpty() ? null : descriptors.iterator().next();
	}
	
	@SuppressWarnings("unchecked")
	public <T extends DataSetDescriptor> Collection<T> getDataSetDescriptorsByIds(UUID... datasetIds) {
		
		IFilter filter = this.filters.equals(FILTER_ID_ATTRIBUTE, (Object[]) datasetIds);
		Collection<T> result = new ArrayList<T>();
		IDataSet<?> dataset;

		// Each entity kind in the IDataSet branch gets its own reader with the same Id filter, and
		// results from all kinds are merged.
		for (EntityInfo datasetInfo : entityConfig.iterateBranch(IDataSet.class, Extractor.ENTITY)) {

			EntityReader datasetStream = this.entityStreamFactory.createEntityReader(
				datasetInfo, filter, this.groups.none());

			while ((dataset = (IDataSet<?>) datasetStream.read()) != null) {
				result.add((T) dataset.getDescriptor());
			}
			
			datasetStream.close();
		}

		return result;
	}

	public List<DataSetDescriptor> getDataSetDescriptorsByType(Type datasetType) {
		
		// Only data sets whose Status equals VISIBLE are listed.
		IFilter filter = this.filters.equals("Status", DataSetStatus.VISIBLE.name());
		List<DataSetDescriptor> result = new ArrayList<DataSetDescriptor>();
		IDataSet<?> dataset;

		// The branch is rooted at the requested type's class; getDataSetDescriptors passes
		// IDataSet to cover all data sets.
		for (EntityInfo datasetInfo : entityConfig.iterateBranch(
				datasetType.getTypeClass(), Extractor.ENTITY)) {

			EntityReader datasetStream = this.entityStreamFactory.createEntityReader(
				datasetInfo, filter, this.groups.none());

			while ((dataset = (IDataSet<?>) datasetStream.read()) != null) {
				result.add(dataset.getDescriptor());
			}
			
			datasetStream.close();
		}

		return result;
	}

	public List<DataSetDescriptor> getDataSetDescriptors() {
		
		return getDataSetDescriptorsByType(Type.fromClass(IDataSet.class));
	}
	
	/**
	 * Loads the stored data set for the descriptor's id, copies name, creation date and status
	 * onto it, and writes it back. The loop stops at the first entity kind that returns a row, and
	 * the updater is created for that same kind and filter.
	 */
	@SuppressWarnings("unchecked")
	public void updateDataSetDescriptor(DataSetDescriptor modifiedDescriptor) {
		
		AbstractDataSet<?> dataset = null;
		EntityInfo exactDataSetInfo = null;
		IFilter filter = this.filters.equals(FILTER_ID_ATTRIBUTE, modifiedDescriptor.getId());

		// The linker is shared by the reader and the updater; the cache is only given to the
		// reader.
		EntityLinker linker = new EntityLinker();
		EntityCache cache = new EntityCache();

		for (EntityInfo datasetInfo : entityConfig.iterateBranch(
				modifiedDescriptor.getType().getTypeClass(), Extractor.ENTITY)) {

			EntityReader datasetStream = this.entityStreamFactory.createEntityReader(
				datasetInfo, filter, this.groups.none());
			
			datasetStream.initialize(linker, cache);
			
			dataset = (AbstractDataSet<?>) datasetStream.read();
			
			datasetStream.close();
			
			if (dataset != null) {
				exactDataSetInfo = datasetInfo;
				break;
			}
		}

		// Reached when no entity kind in the branch has a row with this id.
		if (dataset == null) {
			throw new RuntimeException("Cannot rename data set because it does not exist in the data source.");
		}

		dataset.setName(modifiedDescriptor.getName());
		dataset.setCreationDate(modifiedDescriptor.getCreationDate());
		dataset.setStatus(modifiedDescriptor.getStatus());

		EntityWriter dataSetUpdateStream = this.entityStreamFactory.createEntityUpdater(
			exactDataSetInfo, filter);
		
		dataSetUpdateStream.initialize(linker);
		
		dataSetUpdateStream.write(dataset);
		
		dataSetUpdateStream.close();
	}

	/**
	 * Deletes, in one transaction, the data set rows and then every row tied to it: elements,
	 * custom types, meta properties and properties matched on "DataSet", and references matched on
	 * "DataSetId". Entity kinds missing from the configuration are skipped. On failure it rolls
	 * back and rethrows the original exception unwrapped.
	 */
	public void removeDataSet(UUID dataSetId) {
		
		TransactionScope scope = new TransactionScope(this.dataSourceConnectorManager);

		try {
			scope.beginTransaction();

			IFilter idFilter = filters.equals(FILTER_ID_ATTRIBUTE, dataSetId);
			for (EntityInfo datasetInfo : entityConfig.iterateBranch(IDataSet.class, Extractor.ENTITY)) {
				EntityRemover dataSetRemover = this.entityStreamFactory.createEntityRemover(datasetInfo);
				dataSetRemover.remove(idFilter);
				dataSetRemover.close();
			}

			IFilter dataSetIdFilter = filters.equals("DataSet", dataSetId);
			for (EntityInfo elementInfo : entityConfig.iterateBranch(IElement.class, Extractor.ENTITY)) {
				EntityRemover elementRemover = this.entityStreamFactory.createEntityRemover(elementInfo);
				elementRemover.remove(dataSetIdFilter);
				elementRemover.close();
			}

			EntityInfo customTypeInfo = entityConfig.getEntityInfo(CustomType.class);
			if (customTypeInfo != null) {
				EntityRemover metaPropertyRemover = this.entityStreamFactory.createEntityRemover(customTypeInfo);
				metaPropertyRemover.remove(dataSetIdFilter);
				metaPropertyRemover.close();
			}

			EntityInfo metaPropertyInfo = entityConfig.getEntityInfo(MetaProperty.class);
			if (metaPropertyInfo != null) {
				EntityRemover metaPropertyRemover = this.entityStreamFactory.createEntityRemover(metaPropertyInfo);
				metaPropertyRemover.remove(dataSetIdFilter);
				metaPropertyRemover.close();
			}

			EntityInfo propertyInfo = entityConfig.getEntityInfo(Property.class);
			if (propertyInfo != null) {
				EntityRemover propertyRemover = this.entityStreamFactory.createEntityRemover(propertyInfo);
				propertyRemover.remove(dataSetIdFilter);
				propertyRemover.close();
			}

			EntityInfo referenceInfo = entityConfig.getEntityInfo(Reference.class);
			if (referenceInfo != null) {
				EntityRemover referenceRemover = this.entityStreamFactory.createEntityRemover(referenceInfo);
				// References are matched on their owning data set id (FILTER_DATA_SET), not on the
				// "DataSet" attribute used for the other rows.
				referenceRemover.remove(this.filters.equals(FILTER_DATA_SET, dataSetId));
				referenceRemover.close();
			}
			

			scope.commitTransaction();
		}
		catch (RuntimeException e) {
			scope.rollbackTransaction();
			throw e;
		}
	}

	/**
	 * Both arguments are required. It checks for references owned by the data set under that name,
	 * grouped by target data set, and returns true if at least one comes back.
	 */
	public boolean hasExternalReferences(UUID datasetId, String referenceName) {

		Preconditions.checkArgument(datasetId != null, "Id of data set must be specified");
		Preconditions.checkArgument(referenceName != null, "Scope of reference must be specified");
		
		Collection<Reference> references = this.getExternalReferences(
			this.filters.and(
				this.filters.equals(FILTER_DATA_SET, datasetId),
				this.filters.equals(FILTER_REF_NAME, referenceName)
			),
			groups.groupBy(Arrays.asList(new String[] {FILTER_REF_DATA_SET})));
		
		if (references.size() > 0) {
			return true;
		}
		
		return false;
	}

	@SuppressWarnings("unchecked")
	public Collection<Reference> getExternalReferences(
			UUID datasetId, String referenceName) {
		
		// Each non-null argument adds a condition. With both present they are combined with and;
		// with both null, filters.none() is used, so all references are read.
		IFilter filter = null;
		
		if (datasetId != null) {
			filter = this.filters.equals(FILTER_DATA_SET, datasetId);
		}
		
		if (referenceName != null) {
			IFilter nameFilter = this.filters.equals(FILTER_REF_NAME, referenceName);
			
			if (filter != null) {
				filter = this.filters.and(filter, nameFilter);
			}
			else {
				filter = nameFilter;
			}
		}
		if (filter == null) {
			filter = this.filters.none();
		}
		
		return this.getExternalReferences(filter, this.groups.none());
	}

	@SuppressWarnings("unchecked")
	public Collection<Reference> getExternalReferences(
			UUID sourceDatasetId, UUID targetDataSet) {
			
			// Selects references from one source data set that point at one target data set.
			IFilter filter = this.filters.and(
				this.filters.equals(FILTER_DATA_SET, sourceDatasetId),
				this.filters.equals(FILTER_REF_DATA_SET, targetDataSet));
			
			return this.getExternalReferences(filter, this.groups.none());
			}
	
	@SuppressWarnings("unchecked")
	public Collection<Reference> getExternalReferences(UUID dataSetId) {
		
		IFilter filter = this.filters.equals(FILTER_DATA_SET, dataSetId);
		return this.getExternalReferences(filter, this.groups.none());
	}
	
	@SuppressWarnings("unchecked")
	public Collection<Reference> getExternalReferences() {
		
		return this.getExternalReferences(
			this.filters.none(), this.groups.none());
	}
	
	/**
	 * Writes every given reference through one writer inside a single transaction. The writer is
	 * closed before commit; an empty collection commits an empty transaction.
	 */
	public void storeExternalReferences(Collection<Reference> references) {
		
		TransactionScope scope = new TransactionScope(this.dataSourceConnectorManager);
		
		try {
			scope.beginTransaction();
			
			EntityWriter referenceWriter =
				this.entityStreamFactory.createEntityWriter(Reference.class);
			
			for (Reference reference : references) {
				referenceWriter.write(reference);
			}
			
			referenceWriter.close();
			scope.commitTransaction();
		}
		catch (RuntimeException e) {
			scope.rollbackTransaction();
			throw e;
		}
	}

	/**
	 * References owned by the data set are grouped by ReferencedDataSetId, and the target id of
	 * each reference read is collected.
	 */
	public Collection<UUID> getDependentDataSetIds(UUID datasetId) {
		
		Collection<UUID> result = new ArrayList<UUID>();
		
		Collection<Reference> references = getExternalReferences(
			this.filters.equals(FILTER_DATA_SET, datasetId),
			this.groups.groupBy(Arrays.asList(new String[] {"ReferencedDataSetId"})));
		
		for (Reference reference : references) {
			result.add(reference.getReferencedDataSetId());
		}
		
		return result;
	}
	
	@SuppressWarnings("unchecked")
	private Collection<Reference> getExternalReferences(IFilter filter, IGroup group) {
		
		Collection<Reference> result = new ArrayList<Reference>();
		// When Reference is not a configured entity, no reader is opened and the empty list is
		// returned.
		EntityInfo entityInfo = entityConfig.getEntityInfo(Reference.class);
		
		if (entityInfo != null) {
			EntityReader reader =
				this.entityStreamFactory.createEntityReader(entityInfo, filter, group);
			
			Object object;
			
			while ((object = reader.read()) != null) {
				result.add((Reference) object);
			}
			
			reader.close();
			return result;
		}
		
		return result;
	}

	/**
	 * DataAccessServices calls this before rebuilding the configuration and when closing.
	 */
	public void dispose() {

		this.dataSourceConnectorManager.close(true);
	}
}
