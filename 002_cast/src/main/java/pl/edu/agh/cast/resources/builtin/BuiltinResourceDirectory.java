package pl.edu.agh.cast.resources.builtin;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import pl.edu.agh.cast.resources.IResource;
import pl.edu.agh.cast.resources.IResourceDirectory;
import pl.edu.agh.cast.resources.IResourceRegistry;
import pl.edu.agh.cast.util.UUID;

/**
 * A composite design pattern instance aimed at implementing a tree structure
 * for built-in resources.
 * 
 */
final class BuiltinResourceDirectory implements IResourceDirectory {

	/**
	 * Only the package-private add methods change a directory. setLabel throws, and label, parent
	 * and id are fixed at construction.
	 */
	private final String label;

	private final IResourceDirectory parent;

	/**
	 * Linked lists keep insertion order, so children and resources appear in the order the reader
	 * added them.
	 */
	private final List<BuiltinResourceDirectory> children = new LinkedList<BuiltinResourceDirectory>();

	private final List<BuiltinResource> resources = new LinkedList<BuiltinResource>();

	private final IResourceRegistry resourceRegistry;

	private final UUID id;

	/**
	 * The reader passes a null parent only for the unlabeled top node it creates.
	 */
	public BuiltinResourceDirectory(UUID id, String label,
			IResourceDirectory parent, IResourceRegistry resourceRegistry) {
		this.id = id;
		this.label = label;
		this.parent = parent;
		this.resourceRegistry = resourceRegistry;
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
		throw new UnsupportedOperationException();
	}

	@Override
	public Collection<IResourceDirectory> getChildren() {
		// This view is read-only but backed by the live list, so later addChild calls show through
		// it.
		return Collections.<IResourceDirectory> unmodifiableCollection(children);
	}

	/**
	 * Adds the given child to this node's children.
	 * 
	 * @param child
	 *            child directory to add
	 */
	void addChild(BuiltinResourceDirectory child) {
		children.add(child);
	}

	@Override
	public IResourceDirectory getParent() {
		return parent;
	}

	@Override
	public Collection<IResource> getResources() {
		return Collections.<IResource> unmodifiableCollection(resources);
	}

	/**
	 * Adds the given resource to this directory.
	 * 
	 * @param resource
	 *            resource to add
	 */
	void addResource(BuiltinResource resource) {
		resources.add(resource);
	}

	@Override
	public IResourceRegistry getResourceRegistry() {
		return resourceRegistry;
	}

}
