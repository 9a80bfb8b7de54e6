/*
 * Interface that pairs a persistence provider and a data context with opening and closing a
 * persistence file; open takes a file path and may throw PersistenceException.
 */
package pl.edu.agh.cast.data.persistence;

import pl.edu.agh.cast.data.model.IDataContext;
import pl.edu.agh.cast.data.model.PersistenceException;

public interface IDataAccessServices
{
	public IPersistenceProvider getPersistenceProvider();
	
	public IDataContext getDataContext();

	public boolean open( String pathToFile ) throws PersistenceException;

	public void close();

	public String getPersistenceFileName();

	public void clearDataContextCache();
}
