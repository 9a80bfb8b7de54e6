package pl.edu.agh.cast.persistence.core.connectivity;

/**
 * Hands out connectors to the data source at one file path.
 */
public interface IDataSourceConnectorManager {
	/**
	 * Must be called before getConnector; StreamsInitializer calls it with the data file path.
	 */
	public void initialize(String filePath);
	/**
	 * Each call opens a new connector, which its user closes.
	 */
	public IDataSourceConnector getConnector();
	/**
	 * Ends the use of the data source. With closeOpenedConnectors true the connectors that are
	 * still open are closed too, so the data file is released.
	 */
	public void close(boolean closeOpenedConnectors);
}
