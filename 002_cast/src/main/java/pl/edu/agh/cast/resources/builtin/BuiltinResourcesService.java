/*
 * Serves a fixed tree of built-in resources as a read-only resource service. The constructor asks
 * a reader to build the directory tree and then takes the reader's id-to-resource map. Lookups and
 * searches run over that map or walk the tree from an unnamed root directory, whose children are
 * reported as the root directories. Every method that would create, save, move or remove anything
 * throws UnsupportedOperationException, and the service always reports itself opened and
 * unmodifiable.
 */
package pl.edu.agh.cast.resources.builtin;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

import pl.edu.agh.cast.resources.IBuiltinResourceService;
import pl.edu.agh.cast.resources.IResource;
import pl.edu.agh.cast.resources.IResourceDirectory;
import pl.edu.agh.cast.util.Messages;
import pl.edu.agh.cast.util.UUID;

/**
 * Implementation of a read-only resource service encapsulating all of the
 * resources provided for the application.
 * 
 */
public class BuiltinResourcesService implements IBuiltinResourceService {

	private static Logger log = Logger.getLogger(BuiltinResourcesService.class);

	private final IResourceDirectory rootDirectory;

	private final Map<String, IResource> resourcesMap;

	/**
	 * Order matters: the reader fills its resource map only while reading, and getResourcesMap
	 * throws IllegalStateException if called first. Passing this lets each resource and directory
	 * point back to this service as its registry.
	 */
	public BuiltinResourcesService(IBuiltinResourcesReader reader) {
		this.rootDirectory = reader.readBuilinResources(this);
		this.resourcesMap = reader.getResourcesMap();
		log.debug("Built-in resources service created.");
	}

	@Override
	public String getName() {
		return Messages.BuiltinResourcesService_name;
	}

	@Override
	public String getDescription() {
		return Messages.BuiltinResourcesService_description;
	}

	@Override
	public boolean isModifiable() {
		return false;
	}

	@Override
	public boolean isOpened() {
		return true;
	}

	@Override
	public IResource getResource(String resourceId) {
		return resourcesMap.get(resourceId);
	}

	@Override
	public IResource getResourceNonBlocking(String resourceId) {
		return getResource(resourceId);
	}

	@Override
	public byte[] getResourceContent(String resourceId) {
		// Unlike getResource, an unknown id causes a NullPointerException here instead of a null
		// result.
		return resourcesMap.get(resourceId).getContent();
	}

	@Override
	public IResourceDirectory getResourceDirectory(UUID id) {
		return getResourceDirectory(id, null);
	}

	/**
	 * Depth-first search: a null parent means starting at the root's children, so the unnamed root
	 * itself is never matched. For root children A (with child C) and B, the order is A, C, B, and
	 * null is returned when nothing matches.
	 */
	private IResourceDirectory getResourceDirectory(UUID id,
			IResourceDirectory parent) {
		Collection<IResourceDirectory> children;
		if (parent == null) {
			children = rootDirectory.getChildren();
		} else {
			children = parent.getChildren();
		}
		for (IResourceDirectory dir : children) {
			if (dir.getId().equals(id)) {
				return dir;
			} else {
				IResourceDirectory childResult = getResourceDirectory(id, dir);
				if (childResult != null) {
					return childResult;
				}
			}
		}
		return null;
	}

	@Override
	public Collection<IResourceDirectory> getRootResourceDirectories() {
		return rootDirectory.getChildren();
	}

	@Override
	public Collection<IResource> findResourcesByPropertyValue(
			String propertyName, String propertyValue) {
		List<IResource> result = new LinkedList<IResource>();
		for (IResource r : resourcesMap.values()) {
			// A resource matches only when its properties hold the name with a non-null value
			// equal to propertyValue, so a null propertyValue never matches.
			if (r.getProperties() != null
					&& r.getProperties().containsKey(propertyName)
					&& r.getProperties().get(propertyName) != null
					&& r.getProperties().get(propertyName).equals(propertyValue))
				result.add(r);
		}
		return Collections.<IResource> unmodifiableCollection(result);
	}

	@Override
	public Collection<IResource> findResourcesByFileExtensions(
			String... fileExtensions) {
		List<IResource> result = new LinkedList<IResource>();
		// Extensions are compared exactly, with case kept; calling with no arguments yields an
		// empty result.
		Set<String> fileExtensionsMap = new HashSet<String>(
				Arrays.<String> asList(fileExtensions));
		for (IResource r : resourcesMap.values()) {
			if (fileExtensionsMap.contains(r.getFileExtension()))
				result.add(r);
		}
		return Collections.<IResource> unmodifiableCollection(result);
	}

	@Override
	public Collection<IResource> findResourcesByDirectory(
			IResourceDirectory resourceDirectory) {
		IResourceDirectory directory;
		if (resourceDirectory != null) {
			directory = resourceDirectory;
		} else {
			// A null directory selects the unnamed root, which holds the resources contributed
			// outside any directory element.
			directory = rootDirectory;
		}
		return Collections.<IResource> unmodifiableCollection(directory
				.getResources());
	}

	@Override
	public void saveResource(IResource resource) {
		// This and every following mutator throws, matching isModifiable returning false.
		throw new UnsupportedOperationException();
	}

	@Override
	public void removeResource(IResource resource) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void saveResourceDirectory(IResourceDirectory resourceDirectory) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void removeResourceDirectory(IResourceDirectory resourceDirectory) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void moveResourceDirectory(IResourceDirectory resourceDirectory,
			IResourceDirectory newParent) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void moveResource(IResource resource, IResourceDirectory newParent) {
		throw new UnsupportedOperationException();
	}

	@Override
	public IResourceDirectory createResourceDirectory(String label,
			IResourceDirectory parentDirectory) {
		throw new UnsupportedOperationException();
	}

	@Override
	public IResourceDirectory createResourceDirectory(UUID id, String label,
			IResourceDirectory parentDirectory) {
		throw new UnsupportedOperationException();
	}

	@Override
	public IResource createResource(String resourceId, String label,
			String description, String fileExtension, byte[] resourceContent,
			Map<String, String> resourceProperties,
			IResourceDirectory parentResourceDirectory) {
		throw new UnsupportedOperationException();
	}

	@Override
	public IResource createResource(IResource originalResource,
			IResourceDirectory parentResourceDirectory) {
		throw new UnsupportedOperationException();
	}
}
