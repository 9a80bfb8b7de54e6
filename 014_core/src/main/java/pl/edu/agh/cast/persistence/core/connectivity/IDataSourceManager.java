package pl.edu.agh.cast.persistence.core.connectivity;

import java.util.Collection;

import pl.edu.agh.cast.persistence.core.config.AttributeSetInfo;

/**
 * Creates, checks and lays out the data source reached through a connector manager.
 */
public interface IDataSourceManager {
	public void initialize(IDataSourceConnectorManager connectorManager);
	/**
	 * True when the data source exists and is one this manager created.
	 */
	public boolean validate();
	/**
	 * Creates an empty data source.
	 */
	public void create();
	/**
	 * Makes room for each attribute set that is not there yet, with an index on each indexed
	 * attribute. Inside an open TransactionScope this is part of its transaction.
	 */
	public void prepare(Collection<AttributeSetInfo> attributeSetInfos);
}
