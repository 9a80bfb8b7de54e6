/*
 * Builds a graph of data-set versions from the extensions of the version-converter extension
 * point. Each extension is an edge from a source type and version to a target one, carrying its
 * IVersionConverter. getConversionPath searches that graph depth-first from a stored version to a
 * node whose version equals the current metadata version of its type. getVersionConvertersForPath
 * turns such a path into one converter per step. Until initialize has run the graph is empty, so
 * only versions that are already current yield a path.
 */
package pl.edu.agh.cast.persistence.versioning;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

import pl.edu.agh.cast.data.model.ModelException;
import pl.edu.agh.cast.data.model.Type;
import pl.edu.agh.cast.data.model.metadata.MetadataUtil;
import pl.edu.agh.cast.data.model.metadata.ModelMetadata;
import pl.edu.agh.cast.data.persistence.CompatibilitySummary.DataSetVersion;

/**
 * Factory of {@link IVersionConverter}. Allows to configure transformations
 * between old and actual structure of data set type.
 * 
 */
public class VersionConfig {

    private static final String SOURCE_TYPE = "sourceDataSetType";

    private static final String SOURCE_VERSION = "sourceVersion";

    private static final String TARGET_TYPE = "targetDataSetType";

    private static final String TARGET_VERSION = "targetVersion";

    private static final String VERSION_CONVERTER_EP_ID = "pl.edu.agh.cast.persistence.versioning.versionconverter";

    private static final String POINT = "point";

    /**
     * Keys are the type concatenated with the version, with no separator. For example, "A"+"12"
     * and "A1"+"2" both give "A112".
     */
    private final Map<String, VersionNode> converters;

    private static class VersionNode {

	private final String dataSetType;

	private final String version;

	/**
	 * These are the outgoing edges. VersionNode does not override equals or hashCode, so keys
	 * match by identity, which works only because initialize reuses the node stored in converters.
	 */
	private final Map<VersionNode, IVersionConverter> possibleConversions;

	public VersionNode(String dataSetType, String version) {
	    possibleConversions = new HashMap<VersionNode, IVersionConverter>();
	    this.dataSetType = dataSetType;
	    this.version = version;
	}

	public String getDataSetType() {
	    return dataSetType;
	}

	public String getVersion() {
	    return version;
	}

	public Map<VersionNode, IVersionConverter> getPossibleConversions() {
	    return possibleConversions;
	}
    }

    public VersionConfig() {
	converters = new HashMap<String, VersionConfig.VersionNode>();
    }

    /**
     * Each contributed element adds one edge. Nodes are created the first time a type and version
     * is seen and reused after that. A second converter for the same pair throws. A CoreException
     * from creating the converter is rethrown wrapped in a RuntimeException.
     */
    public void initialize() {
	try {
	    IExtensionRegistry extensionRegistry = Platform.getExtensionRegistry();
	    IConfigurationElement[] configurationElements = extensionRegistry
		    .getConfigurationElementsFor(VERSION_CONVERTER_EP_ID);

	    for (IConfigurationElement element : configurationElements) {
		String sourceDataSetType = element.getAttribute(SOURCE_TYPE);
		String sourceVersion = element.getAttribute(SOURCE_VERSION);
		String targetDataSetType = element.getAttribute(TARGET_TYPE);
		String targetVersion = element.getAttribute(TARGET_VERSION);
		IVersionConverter versionConverter = (IVersionConverter) element
			.createExecutableExtension(POINT);

		VersionNode sourceNode = converters.get(sourceDataSetType + sourceVersion);
		VersionNode targetNode = converters.get(targetDataSetType + targetVersion);

		if (sourceNode == null) {
		    sourceNode = new VersionNode(sourceDataSetType, sourceVersion);
		    converters.put(sourceDataSetType + sourceVersion, sourceNode);
		}

		if (targetNode == null) {
		    targetNode = new VersionNode(targetDataSetType, targetVersion);
		    converters.put(targetDataSetType + targetVersion, targetNode);
		}

		if (sourceNode.getPossibleConversions().containsKey(targetNode)) {
		    throw new IllegalStateException(String.format(
			    "Ambiguous version converters from '%s %s' to '%s %s'", sourceDataSetType,
			    sourceVersion, targetDataSetType, targetVersion));
		}

		sourceNode.getPossibleConversions().put(targetNode, versionConverter);

	    }

	} catch (CoreException e) {
	    throw new RuntimeException(e);
	}
    }

    /**
     * n versions give n-1 converters, where result[i] converts path[i] into path[i+1]. A
     * one-element path gives an empty array. Edges are matched by comparing type and version
     * strings, not node identity.
     */
    public IVersionConverter[] getVersionConvertersForPath(DataSetVersion[] conversionPath) {
	if (conversionPath.length == 0) {
	    throw new IllegalArgumentException("Conversion path is empty. Data set is not convertible.");
	}

	IVersionConverter[] result = new IVersionConverter[conversionPath.length - 1];

	for (int i = 0; i < conversionPath.length - 1; i++) {
	    DataSetVersion source = conversionPath[i];
	    DataSetVersion target = conversionPath[i + 1];

	    VersionNode node = converters.get(source.getType() + source.getVersion());
	    if (node == null) {
		throw new IllegalArgumentException("Missing conversion node defined in path.");
	    }

	    for (Map.Entry<VersionNode, IVersionConverter> entry : node.getPossibleConversions().entrySet()) {
		if (entry.getKey().getDataSetType().equals(target.getType())
			&& entry.getKey().getVersion().equals(target.getVersion())) {
		    result[i] = entry.getValue();
		    break;
		}
	    }

	    if (result[i] == null) {
		throw new IllegalArgumentException("Missing converter.");
	    }
	}

	return result;
    }

    public DataSetVersion[] getConversionPath(DataSetVersion sourceVersion) {

	VersionNode sourceNode = converters.get(sourceVersion.getType() + sourceVersion.getVersion());

	// A version never named by any converter gets a node with no edges, so a path is found only if
	// that version is already current.
	if (sourceNode == null) {
	    sourceNode = new VersionNode(sourceVersion.getType(), sourceVersion.getVersion());
	}

	List<VersionNode> conversionPath = getConversionPath(sourceNode);

	if (conversionPath != null) {

	    // The recursion returns the path target-first, so reversing it makes it start at the
	    // source.
	    Collections.reverse(conversionPath);

	    DataSetVersion[] result = new DataSetVersion[conversionPath.size()];

	    for (int i = 0; i < conversionPath.size(); i++) {
		VersionNode node = conversionPath.get(i);
		String name = "";
		try {
		    ModelMetadata modelMetadata = getMetadataForDataSetType(node);
		    if (modelMetadata != null && modelMetadata.getVersion().equals(node.getVersion())) {
			name = modelMetadata.getName();
		    }

		} catch (ModelException e) {
		    // do nothing, and fill name by empty string
		}

		// Entry 0 is the caller's object. Each later entry is built with the element types of the
		// converter on the edge leading into it. Its name is filled only where the node's version
		// equals the current metadata version, and otherwise stays empty.
		if (i == 0) {
		    result[i] = sourceVersion;

		} else {
		    IVersionConverter versionConverter = conversionPath.get(i - 1).getPossibleConversions().get(node);
		    result[i] = new DataSetVersion(node.getDataSetType(), node.getVersion(), name,
			    versionConverter.getElementTypes());
		}

	    }

	    return result;
	}

	// No path gives an empty array, which getVersionConvertersForPath rejects.
	return new DataSetVersion[0];
    }

    /**
     * A node ends the path when its version equals the current metadata version of its type.
     * Otherwise each edge is tried in HashMap order, and the first path that succeeds wins, which
     * is not necessarily the shortest. A ModelException is treated as "not current", and the
     * search continues through the edges.
     */
    private List<VersionNode> getConversionPath(VersionNode currentNode) {

	try {
	    ModelMetadata modelMetadata = getMetadataForDataSetType(currentNode);
	    String version = null;
	    if (modelMetadata != null) {
		version = modelMetadata.getVersion();
	    }

	    if (currentNode.getVersion().equals(version)) {
		List<VersionNode> result = new ArrayList<VersionConfig.VersionNode>();
		result.add(currentNode);
		return result;
	    }

	} catch (ModelException e) {
	    // do nothing
	}

	for (Map.Entry<VersionNode, IVersionConverter> entry : currentNode.getPossibleConversions().entrySet()) {

	    List<VersionNode> conversionPath = getConversionPath(entry.getKey());

	    if (conversionPath != null) {
		conversionPath.add(currentNode);
		return conversionPath;
	    }

	}

	return null;

    }

    private ModelMetadata getMetadataForDataSetType(VersionNode versionNode) {
	// Callers catch the ModelException that this lookup may raise.
	Type dataSetType = Type.fromString(versionNode.getDataSetType());
	return MetadataUtil.getMetadata(dataSetType);
    }

}
