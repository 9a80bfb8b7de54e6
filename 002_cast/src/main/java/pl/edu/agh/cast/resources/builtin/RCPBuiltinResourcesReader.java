/*
 * Builds the built-in resource tree from configuration elements of the pl.edu.agh.cast.resources
 * extension point. readBuilinResources sets the shared registry and resource map, then
 * readDirectory recurses through directory and resource elements. readResource turns each resource
 * element into a BuiltinResource whose properties come from its child elements and whose bytes are
 * loaded from the contributing bundle. getResourcesMap exposes the map filled during that pass and
 * refuses to answer before it.
 */
package pl.edu.agh.cast.resources.builtin;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

import pl.edu.agh.cast.resources.IResource;
import pl.edu.agh.cast.resources.IResourceDirectory;
import pl.edu.agh.cast.resources.IResourceRegistry;
import pl.edu.agh.cast.util.FileUtil;
import pl.edu.agh.cast.util.UUID;

/**
 * Reads built-in resources contributed to the pl.edu.agh.cast.resources
 * extension point and constructs a tree of resources in the order of the
 * contributions. The content of each resource is read from the contributing
 * bundle.
 */
final class RCPBuiltinResourcesReader implements IBuiltinResourcesReader {

	private static final String RESOURCES_EP = "pl.edu.agh.cast.resources"; //$NON-NLS-1$
	
	private static final String RESOURCE = "resource"; //$NON-NLS-1$

	private static final String DIRECTORY = "directory"; //$NON-NLS-1$

	private static final String LABEL_ATTR = "label"; //$NON-NLS-1$

	private static final String RESOURCE_ID_ATTR = "id"; //$NON-NLS-1$

	private static final String DESC_ATTR = "description"; //$NON-NLS-1$

	private static final String FILE_EXTENSION = "file_extension"; //$NON-NLS-1$

	private static final String CONTENT_ATTR = "content"; //$NON-NLS-1$

	private static final String PROP_NAME = "name"; //$NON-NLS-1$

	private static final String PROP_VALUE = "value"; //$NON-NLS-1$

	/**
	 * Null until the first read; keyed by resource id across the whole tree, so a duplicate id is
	 * caught in any directory.
	 */
	private Map<String, BuiltinResource> addedResources;

	private IResourceRegistry resourceRegistry;

	@Override
	public IResourceDirectory readBuilinResources(
			IResourceRegistry resourceRegistry) {
		IConfigurationElement[] elements = Platform.getExtensionRegistry()
				.getConfigurationElementsFor(RESOURCES_EP);
		// Both fields must be set before readDirectory, because readResource and the duplicate
		// check use them.
		this.resourceRegistry = resourceRegistry;
		this.addedResources = new HashMap<String, BuiltinResource>();
		return readDirectory(null, elements, null,
				new HashMap<String, BuiltinResourceDirectory>());
	}

	@Override
	public Map<String, IResource> getResourcesMap() {
		if (addedResources == null) {
			throw new IllegalStateException();
		} else {
			// Unchecked cast, so the map is not copied.
			return (Map<String, IResource>) (Map<?, ?>) addedResources;
		}
	}

	private BuiltinResourceDirectory readDirectory(
			IConfigurationElement parentElement,
			IConfigurationElement[] childrenElements, IResourceDirectory root,
			Map<String, BuiltinResourceDirectory> addedDirs) {
		// Keyed by label and passed down as addedDirs, so a second directory element with the same
		// label under the same parent reuses the first directory object, and their contents
		// collect in one place.
		Map<String, BuiltinResourceDirectory> children = new LinkedHashMap<String, BuiltinResourceDirectory>();
		String dirLabel = (parentElement == null) ? null : parentElement
				.getAttribute(LABEL_ATTR);
		// For the top-level call the map is empty and the label null, so a new unnamed root with
		// no parent is made.
		BuiltinResourceDirectory currentDir = addedDirs.containsKey(dirLabel) ? addedDirs
				.get(dirLabel) : new BuiltinResourceDirectory(UUID
				.randomUUID(), dirLabel, root, resourceRegistry);
		for (IConfigurationElement e : childrenElements) {
			if (e.getName().equals(DIRECTORY)) {
				BuiltinResourceDirectory dir = readDirectory(e,
						e.getChildren(), currentDir, children);
				children.put(dir.getLabel(), dir);
				currentDir.addChild(dir);
			} else if (e.getName().equals(RESOURCE)) {
				BuiltinResource r = readResource(e);
				// Resource ids must be unique over the whole extension point, otherwise reading
				// stops with a RuntimeException.
				if (addedResources.containsKey(r.getResourceId())) {
					throw new RuntimeException(String.format(
							"Cannot add two resources with the same id: %s",
							r.getResourceId()));
				}
				currentDir.addResource(r);
				addedResources.put(r.getResourceId(), r);
			} else {
				throw new IllegalArgumentException("Unknown element type");
			}
		}
		return currentDir;
	}

	private BuiltinResource readResource(IConfigurationElement e) {
		String desc = e.getAttribute(DESC_ATTR);
		BuiltinResource resource = new BuiltinResource(e
				.getAttribute(RESOURCE_ID_ATTR), e.getAttribute(LABEL_ATTR),
				desc == null ? "" : desc, e.getAttribute(FILE_EXTENSION), //$NON-NLS-1$
				readContent(e), resourceRegistry, readProperties(e));
		return resource;
	}

	private Map<String, String> readProperties(IConfigurationElement e) {
		Map<String, String> props = new HashMap<String, String>();
		// Every child element of a resource element is read as a name/value property; a repeated
		// name keeps the last value.
		for (IConfigurationElement propertyElement : e.getChildren()) {
			props.put(propertyElement.getAttribute(PROP_NAME), propertyElement
					.getAttribute(PROP_VALUE));
		}
		return props;
	}
	

	private byte[] readContent(IConfigurationElement e) {
		// The content attribute is a path inside the contributing bundle, and getEntry returns
		// null when no such entry exists.
		URL contentURL = Platform.getBundle(e.getContributor().getName()).getEntry(
						e.getAttribute(CONTENT_ATTR));
		if (contentURL == null) {
			throw new IllegalArgumentException(
					"Couldn't find resource: "
							+ e.getAttribute(CONTENT_ATTR) + " in "
							+ e.getContributor().getName());
		}
		try {
			return FileUtil.fileToByteArray(contentURL);
		} catch (IOException e1) {
			throw new RuntimeException(e1);
		}
	}

}
