/*
 * Creates the per-attribute-set streams that EntityStreamFactory combines: a reader taking a
 * filter and a group, a plain writer, an updater bound to a filter, and a remover whose filter is
 * given later to remove. StreamsInitializer calls initialize with the connector manager before
 * use.
 */
package pl.edu.agh.cast.persistence.core.streams;

import pl.edu.agh.cast.persistence.core.config.AttributeSetInfo;
import pl.edu.agh.cast.persistence.core.connectivity.IDataSourceConnectorManager;
import pl.edu.agh.cast.persistence.core.filters.IFilter;
import pl.edu.agh.cast.persistence.core.group.IGroup;

public interface IAttributeSetStreamFactory {
	public void initialize(IDataSourceConnectorManager connectorManager);
	public IAttributeSetReader createAttributeSetReader(AttributeSetInfo attributeSetInfo, IFilter filter, IGroup group);
	public IAttributeSetWriter createAttributeSetWriter(AttributeSetInfo attributeSetInfo);
	public IAttributeSetWriter createAttributeSetUpdater(AttributeSetInfo attributeSetInfo, IFilter filter);
	public IAttributeSetRemover createAttributeSetRemover(AttributeSetInfo attributeSetInfo);
}
