package pl.edu.agh.cast.data.model.projection;

import java.io.IOException;

import pl.edu.agh.cast.data.model.DataSetDescriptor;
import pl.edu.agh.cast.data.model.IDataSet;

/**
* Provides a set of methods used to manage data set projection.
* 
*/
public interface IDataSetProjectionManager {

	/**
	 * Retrieves the projection with the given identifier. Identifier must 
	 * be unique for a particular data set.
	 * If no projection can be found, it generates its identifier.
	 * 
	 * @param dataSet the data set for which the projection has to be retrieved
	 * @param id the identifier of the data set projection to be retrieved
	 * 
	 * @return the projection corresponding to the given identifier if found, or the generated projection
	 */
	public DataSetProjection getProjection(String id, IDataSet<?> dataSet);
	
	
	/**
	 * Retrieves stored projection for the given data set. 
	 * If no projections are stored, it generates its identifier.
	 * 
	 * @param dataSet the data set for which the projection has to be retrieved
	 * @return the first available projection corresponding to the given identifier if found, or the generated projection if no projection is stored
	 */
	public DataSetProjection getProjection(IDataSet<?> dataSet);
	
	
	/**
	 * Stores the given projection for the given descriptor. 
	 *  
	 * @param descriptor the descriptor of the data source for which the projection is stored
	 * @param dataSetProjection the projection to store
	 * @return the stored data set projection
	 */
	public DataSetProjection saveProjection(DataSetDescriptor descriptor, DataSetProjection dataSetProjection) throws IOException;
	
	
	/**
	 * Generates a new data set projection for the given data set.
	 * 
	 * @param dataSet the data set for which the projection has to be generated
	 * @return the generated data set projection
	 */
	public DataSetProjection getGeneratedProjection(IDataSet<?> dataSet);


	/**
	 * Generates a new data set projection for the given data set and name of the data set
	 *
	 * @return the generated data set projection
	 */
	public DataSetProjection getGeneratedProjection(IDataSet<?> dataSet, String name);
	
}
