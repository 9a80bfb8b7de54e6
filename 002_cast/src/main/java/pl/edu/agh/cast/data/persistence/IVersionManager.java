package pl.edu.agh.cast.data.persistence;

import pl.edu.agh.cast.common.IProgressStatusMonitor;
import pl.edu.agh.cast.data.model.PersistenceException;

/**
 * Defines functions required by plug-ins that do version management for given
 * project (IProject).
 * 
 * Version manager is mostly used for checking the compatibility between data
 * sets and data sets versions.
 */
public interface IVersionManager {

	/**
	 * Implement following procedures:
	 * 1.Open the data source which contains all scenarios (pairs of IDataSets)
	 * 2.Load the first and second location of data source which are used to grab version information 
	 * 3.Use the data source locations for input and output
	 * 
	 * @param curPath open and setup data source using this path
	 */
	void open( String curPath);
	
	/**
	 * Closes local data source on which it was previously open.
	 * 
	 */
	void close();

	/**
	 * Verifies whether the representing data source is in the lastest version or does it need to be converted to the lastest version.
	 * It creates list of {@link DataSetCompatibility} objects and fills in the DataSetCompatibility.source as well as for source, type and description. 
	 * Note, target data set should remain empty.
	 * 
	 * @return summary of checking the compatibility between data sets that needs to be converted and those that does not need to be converted.
	 * @throws PersistenceException in case of problem that checking operation cannot be performed
	 * 
	 * @see DataSetCompatibility
	 */
	CompatibilitySummary checkCompatibility() throws PersistenceException;
	
	/**
	 * Convert version of data source specified by <code>compatibilitySummary</code> to a version of data source supported by the plugin.
	 *
	 * @param compatibilitySummary 
	 * @param monitor with the progress
	 */
	public void convertDataSource(CompatibilitySummary compatibilitySummary, String out, IProgressStatusMonitor monitor);
	
	/**
	 * Establishes which data sets of the summary need to be converted to others.
	 * 
	 * @param cs a summary object that needs to be modified and returned
	 * @return modified cs in a way that each pairable data set is connected to target data set of other version.
	 */
	public CompatibilitySummary pairDataSets(CompatibilitySummary cs);
	
}
