package pl.edu.agh.cast.resources;

import java.util.Collection;

/**
 * Interface representing a registry managing resources.
 * 
 */
public interface IResourceRegistry {

	/**
	 * Gets a resource with a given id.
	 * 
	 * @param resourceId
	 *            resource id.
	 * @return Resource with a given id.
	 */
	IResource getResource(String resourceId);

	/**
	 * Gets a resource with a given id without blocking the caller.
	 * 
	 * @param resourceId
	 *            resource id.
	 * @return Resource with a given id.
	 */
	IResource getResourceNonBlocking(String resourceId);

	/**
	 * Gets a content of resource having the given id.
	 * 
	 * @param resourceId
	 *            resource id.
	 * @return Content of the resource.
	 */
	byte[] getResourceContent(String resourceId);

	/**
	 * Returns resources matched by the given property value.
	 * 
	 * @param propertyName
	 *            name of the property.
	 * @param propertyValue
	 *            value of the property.
	 * @return List of found resources.
	 */
	Collection<IResource> findResourcesByPropertyValue(String propertyName, String propertyValue);

	/**
	 * Returns resources having any of the passed in file extensions. May be empty
	 * collection if none resources were found.
	 * 
	 * @param fileExtensions
	 *            Acceptable file extensions.
	 * @return Possibly empty collection of found resources that have any of the
	 *         requested file extensions.
	 */
	Collection<IResource> findResourcesByFileExtensions(String... fileExtensions);

	/**
	 * Get all resources within a given directory.
	 * 
	 * @param directory
	 *            directory containing wanted resources.
	 * @return collection of resources associated with the directory.
	 */
	Collection<IResource> findResourcesByDirectory(IResourceDirectory directory);

	/**
	 * Saves resource in this registry. This method should be called after any
	 * modification to the resource state.
	 * 
	 * @param resource
	 *            resource to be saved.
	 * @throws IllegalStateException
	 *             if the resource registry state does not allow for saving the
	 *             resource (e.g. read-only state)
	 */
	void saveResource(IResource resource) throws IllegalStateException;

	/**
	 * Removes resource from this registry.
	 * 
	 * @param resource
	 *            resource which should be removed from registry.
	 * @throws IllegalStateException
	 *             if the resource registry state does not allow for removing the
	 *             resource (e.g. read-only state)
	 */
	void removeResource(IResource resource) throws IllegalStateException;

}
