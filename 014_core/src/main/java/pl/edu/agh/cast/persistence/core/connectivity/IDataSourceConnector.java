package pl.edu.agh.cast.persistence.core.connectivity;

/**
 * One connection to the data source. TransactionScope runs a transaction on it and closes it
 * afterwards.
 */
public interface IDataSourceConnector {
	public void beginTransaction();
	public void commitTransaction();
	public void rollbackTransaction();
	/**
	 * Releases the connection; the connector cannot be used afterwards.
	 */
	public void close();
}
