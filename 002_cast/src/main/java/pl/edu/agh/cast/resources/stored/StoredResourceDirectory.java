/*
 * One node in the tree of stored-resource directories. It holds its id, label, parent link, child
 * directories and stored resources, plus a transient link to the owning service set through
 * setRegistry. The public getters hand out read-only views typed by the interfaces. The
 * package-private getChildDirectories and getStoredResources return the live lists, so the service
 * in this package can add and remove entries. Parent links are set apart from the child lists, so
 * code that moves a node has to update both.
 */
package pl.edu.agh.cast.resources.stored;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import pl.edu.agh.cast.resources.IResource;
import pl.edu.agh.cast.resources.IResourceDirectory;
import pl.edu.agh.cast.resources.IResourceRegistry;
import pl.edu.agh.cast.util.UUID;

/**
 * A directory of {@link StoredResource}s. Each service keeps an unlabeled top directory whose
 * children are the root directories and whose resources are those created outside any directory.
 */
final class StoredResourceDirectory implements IResourceDirectory {

	private final UUID id;

	private String label;

	private StoredResourceDirectory parent;

	private final List<StoredResourceDirectory> children = new ArrayList<StoredResourceDirectory>();

	private final List<StoredResource> resources = new ArrayList<StoredResource>();

	/**
	 * Transient like StoredResource.registry; setRegistry is its only setter, and
	 * getResourceRegistry returns null until it runs.
	 */
	private transient AbstractStoredResourcesService registry;

	StoredResourceDirectory(UUID id, String label, StoredResourceDirectory parent) {
		this.id = id;
		this.label = label;
		this.parent = parent;
	}

	@Override
	public UUID getId() {
		return id;
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public Collection<IResourceDirectory> getChildren() {
		// An unmodifiable view over the live list: it shows later changes, but callers cannot add
		// or remove through it.
		return Collections.<IResourceDirectory> unmodifiableCollection(children);
	}

	@Override
	public IResourceDirectory getParent() {
		return parent;
	}

	@Override
	public Collection<IResource> getResources() {
		return Collections.<IResource> unmodifiableCollection(resources);
	}

	@Override
	public IResourceRegistry getResourceRegistry() {
		return registry;
	}

	void setRegistry(AbstractStoredResourcesService registry) {
		this.registry = registry;
	}

	void setParent(StoredResourceDirectory parent) {
		this.parent = parent;
	}

	List<StoredResourceDirectory> getChildDirectories() {
		// The live list, not a copy; adding here without calling setParent on the child leaves the
		// two links out of step.
		return children;
	}

	List<StoredResource> getStoredResources() {
		return resources;
	}
}
