package pl.edu.agh.cast.persistence.versioning.utils;

import java.util.Set;

import pl.edu.agh.cast.persistence.core.config.AttributeSetInfo;
import pl.edu.agh.cast.persistence.core.connectivity.IDataSourceConnectorManager;
import pl.edu.agh.cast.persistence.core.filters.IFilter;
import pl.edu.agh.cast.persistence.core.group.IGroup;
import pl.edu.agh.cast.persistence.core.streams.IAttributeSetReader;
import pl.edu.agh.cast.persistence.core.streams.IAttributeSetRemover;
import pl.edu.agh.cast.persistence.core.streams.IAttributeSetStreamFactory;
import pl.edu.agh.cast.persistence.core.streams.IAttributeSetWriter;
import pl.edu.agh.cast.persistence.versioning.IVersionConverter;

/**
 * Implementation used when 'open' operator is executed on DS that is not compatible with current version of the tool.
 * Returns reader that reads attribute sets from file having the oldest version of some entity but converts them in
 * order to return representation having the highest version of that entity.
 */
public class AttributeSetStreamFactoryOverride implements IAttributeSetStreamFactory {

	/**
	 * Read-only wrapper. The source factory may itself be another override, so nested instances
	 * chain converters one step each.
	 */
	private final IVersionConverter converter;
	private final IAttributeSetStreamFactory sourceStreamFactory;
	private final Set<String> availableEntities;

	/**
	 * @param converter that will be used to perform first step in converting attribute sets
	 * @param sourceStreamFactory factory that the attribute sets to be converted are read from
	 * @param availableEntities descriptions of entities that can be present in source data source
	 */
	public AttributeSetStreamFactoryOverride(IVersionConverter converter,
			IAttributeSetStreamFactory sourceStreamFactory, Set<String> availableEntities) {
		this.converter = converter;
		this.sourceStreamFactory = sourceStreamFactory;
		this.availableEntities = availableEntities;
	}

	/**
	 * Delegates method to originally created factory.
	 */
	public void initialize(IDataSourceConnectorManager dataSourceConnectorManager) {
		// Only the wrapped factory is initialized. In a chain, each level passes the call inward.
		sourceStreamFactory.initialize(dataSourceConnectorManager);
	}

	/**
	 * @return intermediate reader provided by the converter for the source stream factory and available entities
	 */
	public IAttributeSetReader createAttributeSetReader(AttributeSetInfo aInfo, IFilter filter, IGroup group) {
		// The converter reads from the source factory, and therefore through any earlier
		// conversion step. It sees only entities named in availableEntities.
		return converter.getIntermediateReader(sourceStreamFactory, availableEntities, aInfo, filter, group);
	}

	/**
	 * Writing entities serialized in old format is unsupported.
	 */
	public IAttributeSetWriter createAttributeSetWriter(AttributeSetInfo aInfo) {
		// Converted data cannot be written back here. It must be saved through another data
		// context.
		throw new UnsupportedOperationException();
	}

	/**
	 * Updating entity stream is unsupported.
	 */
	public IAttributeSetWriter createAttributeSetUpdater(AttributeSetInfo aInfo, IFilter filter) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Removing entities serialized in old format is unsupported.
	 */
	public IAttributeSetRemover createAttributeSetRemover(AttributeSetInfo aInfo) {
		throw new UnsupportedOperationException();
	}

}
