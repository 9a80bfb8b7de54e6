package pl.edu.agh.cast.data.persistence;

import java.util.List;

import pl.edu.agh.cast.common.IProgressStatusMonitor;
import pl.edu.agh.cast.data.model.DataSetDescriptor;
import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.PersistenceException;
import pl.edu.agh.cast.data.model.Type;
import pl.edu.agh.cast.data.model.presentation.IPresentationDataSet;
import pl.edu.agh.cast.util.UUID;

/**
 * Provides operations for managing persistent data sets. Basic functions are
 * returning list of data set descriptors, retrieving data set or saving the
 * data.
 * <p>
 * The provider gives access to a persistence report through
 * {@link #getPersistenceReport()} and {@link PersistenceReport}.
 */
public interface IPersistenceProvider
{

	/**
	 * Cleans up all of the resources acquired by the provider.
	 */
	public abstract void destroy();

	/**
	 * Returns a data set identified by <code>persistentDataSetID</code>.
	 * 
	 * @param persistentDataSetID
	 *            an ID of the desired data set
	 * @param monitor
	 *            an instance of progress status monitor that allows to monitor
	 *            operation's progress, may be <code>null</code>
	 * @return a data set identified by <code>persistentDataSetID</code>
	 */
	public abstract <T extends IDataSet<? extends IElement>> T getDataSet( UUID persistentDataSetID,
		IProgressStatusMonitor monitor );

	/**
	 * Return a data set descriptor identified by <code>dataSetID</code>.
	 * 
	 * @param dataSetID
	 *            an ID of the desired data set
	 * @return a data set descriptor identified by <code>dataSetID</code>
	 */
	public abstract DataSetDescriptor getDataSetDescriptor( final UUID dataSetID );

	/**
	 * Returns information about all data sets that are present in this provider.
	 * 
	 * @return list of all data set information that are saved in this provider
	 */
	public abstract List<DataSetDescriptor> getDataSetDescriptors();

	/**
	 * Returns list of data set information for provided <code>dsType</code>.
	 * 
	 * @param dsType
	 *            a type data set which descriptors shall be returned
	 * @return list of data sets information for provided type
	 */
	public abstract List<DataSetDescriptor> getDataSetDescriptors( Type dsType );

	/**
	 * Provides a report manager that allows for retrieving contents of the
	 * report or writing into it.
	 * 
	 * @return a report manager that allows for modifying content of the report
	 */
	public abstract PersistenceReport getPersistenceReport();

	/**
	 * Saves a <code>newDataSet</code> within the provider.
	 * 
	 * @param newDataSet
	 *            a data set to be saved
	 * @param monitor
	 *            an instance of progress status monitor that allows to monitor
	 *            operation's progress, may be <code>null</code>
	 * @return a saved <code>newDataSet</code>
	 * @throws PersistenceException
	 *             if saving operations fails for some reason
	 */
	public abstract IDataSet<? extends IElement> saveDataSet( IDataSet<? extends IElement> newDataSet,
		IProgressStatusMonitor monitor ) throws PersistenceException;
	
	/**
	 * Overwrites a <code>newDataSet</code> within the provider.
	 * 
	 * @param newDataSet
	 *            a data set to be saved
	 * @param monitor
	 *            an instance of progress status monitor that allows to monitor
	 *            operation's progress, may be <code>null</code>
	 * @throws PersistenceException
	 *             if saving operations fails for some reason
	 */
	public abstract void overwriteDataSet( final IPresentationDataSet<?> newDataSet,
		final IProgressStatusMonitor monitor ) throws PersistenceException;

	/**
	 * Saves a data set descriptor within the provider.
	 * 
	 * @param dataSetDescriptor
	 *            a data set descriptor to be saved
	 */
	public abstract void saveDataSetDescriptor( DataSetDescriptor dataSetDescriptor );

}
