package pl.edu.agh.cast.resources;

import java.util.Collection;

import pl.edu.agh.cast.util.UUID;

/**
 * Interface representing a registry managing directories containing resources.
 * 
 */
public interface IResourceDirectoryRegistry {

	/**
	 * Gets resource directory having a given id.
	 * 
	 * @param directoryId
	 *            directory's id.
	 * @return Directory with a given id.
	 */
	IResourceDirectory getResourceDirectory(UUID directoryId);

	/**
	 * Gets root resource directories of this registry.
	 * 
	 * @return root resource directories of this registry.
	 */
	Collection<IResourceDirectory> getRootResourceDirectories();

	/**
	 * Saves directory in this registry. This method should be called after any
	 * modification to the directory content and structure.
	 * 
	 * @param directory
	 *            directory to be saved.
	 * @throws IllegalStateException
	 *             if the resource registry state does not allow for saving the
	 *             resource (e.g. read-only state)
	 */
	void saveResourceDirectory(IResourceDirectory directory) throws IllegalStateException;

	/**
	 * Removes directory from this registry.
	 * 
	 * @param directory
	 *            directory which should be removed from this registry.
	 * @throws IllegalStateException
	 *             if the resource registry state does not allow for removing the
	 *             resource (e.g. read-only state)
	 */
	void removeResourceDirectory(IResourceDirectory directory) throws IllegalStateException;

	/**
	 * Moves directory to another directory.
	 * 
	 * @param directory
	 *            directory which should be moved.
	 * @param newParent
	 *            new parent of the directory.
	 * @throws IllegalStateException
	 *             if the resource registry state does not allow for moving the
	 *             resource (e.g. read-only state)
	 */
	void moveResourceDirectory(IResourceDirectory directory, IResourceDirectory newParent) throws IllegalStateException;

	/**
	 * Moves resource to another directory.
	 * 
	 * @param resource
	 *            resource which should be moved.
	 * @param newParent
	 *            new parent of the resource.
	 * @throws IllegalStateException
	 *             if the resource registry state does not allow for moving the
	 *             resource (e.g. read-only state)
	 */
	void moveResource(IResource resource, IResourceDirectory newParent) throws IllegalStateException;

	/**
	 * Creates a new directory and saves it in the registry.
	 * 
	 * @param label
	 *            directory label.
	 * @param parentDirectory
	 *            directory parent.
	 * @return A new directory with a specified label.
	 * @throws IllegalStateException
	 *             if the resource service state does not allow for creating and
	 *             saving the directory (e.g. read-only state).
	 */
	IResourceDirectory createResourceDirectory(String label, IResourceDirectory parentDirectory)
			throws IllegalStateException;

	/**
	 * Creates a new directory and saves it in the registry.
	 * 
	 * @param id
	 *            directory id
	 * @param label
	 *            directory label.
	 * @param parentDirectory
	 *            directory parent.
	 * @return A new directory with a specified label.
	 * @throws IllegalStateException
	 *             if the resource service state does not allow for creating and
	 *             saving the directory (e.g. read-only state).
	 */
	IResourceDirectory createResourceDirectory(UUID id, String label, IResourceDirectory parentDirectory)
			throws IllegalStateException;

}
