/*
 * Keeps a tree of StoredResourceDirectory objects holding StoredResource entries, persisted as one
 * XStream XML file in the project folder plus one content file per resource. load rebuilds the
 * tree and an index of resources by id from that file; a subclass calls it with a project to open
 * the service or with null to close it. Each change takes the one ReentrantLock, checks that a
 * location is set, edits the tree and the index together and then rewrites the whole XML file
 * while still holding the lock.
 */
package pl.edu.agh.cast.resources.stored;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.IProject;

import com.thoughtworks.xstream.XStream;

import pl.edu.agh.cast.resources.IResource;
import pl.edu.agh.cast.resources.IResourceDirectory;
import pl.edu.agh.cast.resources.IResourceService;
import pl.edu.agh.cast.util.UUID;

/**
 * A modifiable resource service that keeps its resources in a project folder: the directories and
 * the resources' metadata in the file resources.data, the content of each resource in the folder
 * .resources (one file named by the resource id). The service is opened while it has a project.
 * Access is serialized; {@link #getResourceNonBlocking(String)} returns null instead of waiting.
 */
public abstract class AbstractStoredResourcesService implements IResourceService {

	private static Logger log = Logger.getLogger(AbstractStoredResourcesService.class);

	private static final String DATA_FILE = "resources.data"; //$NON-NLS-1$

	private static final String CONTENT_DIR = ".resources"; //$NON-NLS-1$

	/**
	 * Guards location, top and the resources index, including while the data file is read or
	 * written.
	 */
	private final ReentrantLock lock = new ReentrantLock();

	/**
	 * One serializer, configured in the constructor, is used both to read the data file and to
	 * write it.
	 */
	private final XStream xstream = new XStream();

	/**
	 * Project folder on disk; null means closed, and isOpened and isModifiable test only this
	 * field.
	 */
	private File location;

	/**
	 * Root of the tree, built with no id, label or parent; directories whose parent is null and
	 * resources created without a directory sit directly in it.
	 */
	private StoredResourceDirectory top;

	/**
	 * Index of the resources in the tree by id, filled by attach and kept in step by the create,
	 * remove and directory-removal operations.
	 */
	private final Map<String, StoredResource> resources = new HashMap<String, StoredResource>();

	protected AbstractStoredResourcesService() {
		xstream.setClassLoader(getClass().getClassLoader());
		// Limits the types XStream will build while reading to classes under the application's
		// package.
		xstream.allowTypesByWildcard(new String[] { "pl.edu.agh.cast.**" }); //$NON-NLS-1$
		// The aliases make the XML elements "directory" and "resource" instead of full class
		// names, so renaming them changes the file format that load expects.
		xstream.alias("directory", StoredResourceDirectory.class); //$NON-NLS-1$
		xstream.alias("resource", StoredResource.class); //$NON-NLS-1$
	}

	/**
	 * Reads the resources of the given project; a project without them gets an empty data file
	 * and content folder (a case export copies both). A null project closes the service.
	 */
	protected final void load(IProject project) {
		lock.lock();
		try {
			// Clearing first keeps resources of a previously loaded project out of the index.
			resources.clear();
			location = project == null ? null : project.getLocation().toFile();
			// The empty root is what a null project ends with and what a project without a data
			// file starts from.
			top = new StoredResourceDirectory(null, null, null);
			if (location != null && new File(location, DATA_FILE).isFile()) {
				top = (StoredResourceDirectory) xstream.fromXML(new File(location, DATA_FILE));
			} else if (location != null) {
				// Creating the folder and writing the empty root means the next load of the same
				// project finds a data file.
				new File(location, CONTENT_DIR).mkdirs();
				store();
			}
			// Registers every directory and resource of the tree with this service and fills the
			// index by resource id.
			attach(top);
		} finally {
			lock.unlock();
		}
	}

	private void attach(StoredResourceDirectory directory) {
		directory.setRegistry(this);
		for (StoredResource resource : directory.getStoredResources()) {
			// The content file path is built from the location and the id rather than read from
			// the XML.
			resource.attach(this, new File(new File(location, CONTENT_DIR), resource.getResourceId()));
			resources.put(resource.getResourceId(), resource);
		}
		for (StoredResourceDirectory child : directory.getChildDirectories()) {
			attach(child);
		}
	}

	private void store() {
		// Writes the whole tree each time; try-with-resources closes the stream even when writing
		// fails.
		try (OutputStream out = new FileOutputStream(new File(location, DATA_FILE))) {
			xstream.toXML(top, out);
		} catch (IOException e) {
			log.error("Cannot save resources in " + location, e); //$NON-NLS-1$
			// The IOException is wrapped as IllegalStateException, the only exception the
			// modifying methods declare.
			throw new IllegalStateException(e);
		}
	}

	private void checkModifiable() {
		if (!isModifiable()) {
			throw new IllegalStateException("The resource service " + getName() + " is not opened."); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	private StoredResourceDirectory parentOf(StoredResourceDirectory directory) {
		// Directories without a parent hang directly under the root, so a null parent maps to top.
		return directory.getParent() == null ? top : (StoredResourceDirectory) directory.getParent();
	}

	@Override
	public boolean isModifiable() {
		return isOpened();
	}

	@Override
	public boolean isOpened() {
		return location != null;
	}

	@Override
	public IResource getResource(String resourceId) {
		lock.lock();
		try {
			return resources.get(resourceId);
		} finally {
			lock.unlock();
		}
	}

	@Override
	public IResource getResourceNonBlocking(String resourceId) {
		// If another thread holds the lock, null is returned at once; the holding thread itself
		// still succeeds because the lock is reentrant.
		if (!lock.tryLock()) {
			return null;
		}
		try {
			return resources.get(resourceId);
		} finally {
			lock.unlock();
		}
	}

	@Override
	public byte[] getResourceContent(String resourceId) {
		// The lock is held only for the lookup in getResource, not while the content is read.
		return getResource(resourceId).getContent();
	}

	@Override
	public Collection<IResource> findResourcesByPropertyValue(String propertyName, String propertyValue) {
		lock.lock();
		try {
			List<IResource> result = new ArrayList<IResource>();
			for (StoredResource r : resources.values()) {
				// A null value matches no resource, not even one that lacks the property.
				if (propertyValue != null && propertyValue.equals(r.getProperties().get(propertyName))) {
					result.add(r);
				}
			}
			return result;
		} finally {
			lock.unlock();
		}
	}

	@Override
	public Collection<IResource> findResourcesByFileExtensions(String... fileExtensions) {
		lock.lock();
		try {
			List<IResource> result = new ArrayList<IResource>();
			for (StoredResource r : resources.values()) {
				// Extensions are compared with equals, so the match is exact and case-sensitive.
				if (Arrays.asList(fileExtensions).contains(r.getFileExtension())) {
					result.add(r);
				}
			}
			return result;
		} finally {
			lock.unlock();
		}
	}

	@Override
	public Collection<IResource> findResourcesByDirectory(IResourceDirectory directory) {
		lock.lock();
		try {
			// A null directory means the root; the result is a copy, so later changes to the
			// directory do not show in it.
			return new ArrayList<IResource>((directory == null ? top : directory).getResources());
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void saveResource(IResource resource) throws IllegalStateException {
		lock.lock();
		try {
			checkModifiable();
			// The given resource is not used: the whole in-memory tree is written as it stands.
			store();
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void removeResource(IResource resource) throws IllegalStateException {
		lock.lock();
		try {
			checkModifiable();
			// Removal is keyed by id, so any IResource with the same id removes the stored one; an
			// unknown id changes nothing and writes nothing.
			StoredResource stored = resources.remove(resource.getResourceId());
			if (stored != null) {
				stored.getDirectory().getStoredResources().remove(stored);
				stored.getContentFile().delete();
				store();
			}
		} finally {
			lock.unlock();
		}
	}

	@Override
	public IResourceDirectory getResourceDirectory(UUID directoryId) {
		lock.lock();
		try {
			return find(top, directoryId);
		} finally {
			lock.unlock();
		}
	}

	private StoredResourceDirectory find(StoredResourceDirectory directory, UUID directoryId) {
		for (StoredResourceDirectory child : directory.getChildDirectories()) {
			// Searches depth-first below the root; the root itself is never returned, and null
			// comes back when no directory has the id.
			StoredResourceDirectory found = child.getId().equals(directoryId) ? child : find(child, directoryId);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Override
	public Collection<IResourceDirectory> getRootResourceDirectories() {
		lock.lock();
		try {
			return Collections.<IResourceDirectory> unmodifiableList(new ArrayList<StoredResourceDirectory>(top
					.getChildDirectories()));
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void saveResourceDirectory(IResourceDirectory directory) throws IllegalStateException {
		// Directories live in the same data file, so saving one means writing the whole tree
		// through saveResource.
		saveResource(null);
	}

	@Override
	public void removeResourceDirectory(IResourceDirectory directory) throws IllegalStateException {
		lock.lock();
		try {
			checkModifiable();
			StoredResourceDirectory stored = (StoredResourceDirectory) directory;
			// The directory is detached first, then every resource of its subtree leaves the index
			// and loses its content file, and the data file is written once at the end.
			parentOf(stored).getChildDirectories().remove(stored);
			removeContents(stored);
			store();
		} finally {
			lock.unlock();
		}
	}

	private void removeContents(StoredResourceDirectory directory) {
		for (StoredResource resource : directory.getStoredResources()) {
			resources.remove(resource.getResourceId());
			resource.getContentFile().delete();
		}
		for (StoredResourceDirectory child : directory.getChildDirectories()) {
			removeContents(child);
		}
	}

	@Override
	public void moveResourceDirectory(IResourceDirectory directory, IResourceDirectory newParent)
			throws IllegalStateException {
		lock.lock();
		try {
			checkModifiable();
			StoredResourceDirectory stored = (StoredResourceDirectory) directory;
			parentOf(stored).getChildDirectories().remove(stored);
			// The parent must change between the two parentOf calls: the first finds the old
			// parent, the second the new one, and a null newParent puts the directory under the
			// root.
			stored.setParent((StoredResourceDirectory) newParent);
			parentOf(stored).getChildDirectories().add(stored);
			store();
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void moveResource(IResource resource, IResourceDirectory newParent) throws IllegalStateException {
		lock.lock();
		try {
			checkModifiable();
			StoredResource stored = resources.get(resource.getResourceId());
			stored.getDirectory().getStoredResources().remove(stored);
			// A null newParent moves the resource into the root.
			stored.setDirectory(newParent == null ? top : (StoredResourceDirectory) newParent);
			stored.getDirectory().getStoredResources().add(stored);
			store();
		} finally {
			lock.unlock();
		}
	}

	@Override
	public IResourceDirectory createResourceDirectory(String label, IResourceDirectory parentDirectory)
			throws IllegalStateException {
		return createResourceDirectory(UUID.randomUUID(), label, parentDirectory);
	}

	@Override
	public IResourceDirectory createResourceDirectory(UUID id, String label, IResourceDirectory parentDirectory)
			throws IllegalStateException {
		lock.lock();
		try {
			checkModifiable();
			StoredResourceDirectory directory = new StoredResourceDirectory(id, label,
					(StoredResourceDirectory) parentDirectory);
			// The registry is set before the directory joins the tree, as attach does for
			// directories read from the file.
			directory.setRegistry(this);
			parentOf(directory).getChildDirectories().add(directory);
			store();
			return directory;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * A null id is replaced by a new unique one; an id already held by this service is refused
	 * with IllegalStateException.
	 */
	@Override
	public IResource createResource(String resourceId, String label, String description, String fileExtension,
			byte[] resourceContent, Map<String, String> resourceProperties, IResourceDirectory parentResourceDirectory)
			throws IllegalStateException {
		lock.lock();
		try {
			checkModifiable();
			String id = resourceId == null ? UUID.randomUUID().toString() : resourceId;
			// The duplicate check comes before any file is written, so a refused id leaves the
			// disk and the tree unchanged.
			if (resources.containsKey(id)) {
				throw new IllegalStateException("A resource with id " + id + " already exists."); //$NON-NLS-1$ //$NON-NLS-2$
			}
			StoredResourceDirectory directory = parentResourceDirectory == null ? top
					: (StoredResourceDirectory) parentResourceDirectory;
			StoredResource resource = new StoredResource(id, label, description, fileExtension, resourceProperties,
					directory);
			File contentFile = new File(new File(location, CONTENT_DIR), id);
			contentFile.getParentFile().mkdirs();
			// The content is written before the resource joins the tree and index, so when writing
			// fails the IOException becomes IllegalStateException and the tree stays as it was.
			Files.write(contentFile.toPath(), resourceContent);
			resource.attach(this, contentFile);
			directory.getStoredResources().add(resource);
			resources.put(id, resource);
			store();
			return resource;
		} catch (IOException e) {
			throw new IllegalStateException("Cannot write the content of resource " + resourceId, e); //$NON-NLS-1$
		} finally {
			lock.unlock();
		}
	}

	@Override
	public IResource createResource(IResource originalResource, IResourceDirectory parentResourceDirectory)
			throws IllegalStateException {
		// The copy keeps the original's id, so copying into a service that already holds that id
		// is refused as a duplicate.
		return createResource(originalResource.getResourceId(), originalResource.getLabel(),
				originalResource.getDescription(), originalResource.getFileExtension(), originalResource.getContent(),
				originalResource.getProperties(), parentResourceDirectory);
	}
}
