package pl.edu.agh.cast.resources;

import java.util.Collection;

import pl.edu.agh.cast.util.UUID;

/**
 * Interface representing a directory containing resources.
 * 
 */
public interface IResourceDirectory {

	/**
	 * Gets the resource directory unique identifier.
	 * 
	 * @return Id of the directory.
	 */
	UUID getId();

	/**
	 * Gets the directory label.
	 * 
	 * @return directory label.
	 */
	String getLabel();

	/**
	 * Sets the directory label.
	 * 
	 * @param label
	 *            new directory label.
	 */
	void setLabel(String label);

	/**
	 * Gets this directory children directories.
	 * 
	 * @return This directory children directories.
	 */
	Collection<IResourceDirectory> getChildren();

	/**
	 * Gets this directory parent directory.
	 * 
	 * @return This directory parent or <b>null</b> if this directory is a root
	 *         directory.
	 */
	IResourceDirectory getParent();

	/**
	 * Get all resources contained in this directory.
	 * 
	 * @return Collection of resources associated with the directory.
	 */
	Collection<IResource> getResources();

	/**
	 * Gets the {@link IResourceRegistry} this directory is stored in or
	 * <b>null</b> if the directory is not aware of any
	 * {@link IResourceRegistry}.
	 * 
	 * @return the registry of this directory
	 */
	IResourceRegistry getResourceRegistry();
}
