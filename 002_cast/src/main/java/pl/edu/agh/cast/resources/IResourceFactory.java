package pl.edu.agh.cast.resources;

import java.util.Map;

/**
 * Factory side of a resource service. Both methods create and save in one step, so a new resource
 * needs no separate save call. The built-in service throws UnsupportedOperationException here
 * instead of IllegalStateException.
 */
public interface IResourceFactory {

	/**
	 * Creates and saves a new resource.
	 * 
	 * @param resourceId
	 *            Unique resource identifier. See
	 *            {@link IResource#getResourceId()}.
	 * @param label
	 *            User friendly label of the resource. See
	 *            {@link IResource#getLabel()}.
	 * @param description
	 *            Description associated with the resource. See
	 *            {@link IResource#getDescription()}.
	 * @param fileExtension
	 *            File extension of the resource. See
	 *            {@link IResource#getFileExtension()}.
	 * @param resourceContent
	 *            Content of the resource. See {@link IResource#getContent()}.
	 * @param resourceProperties
	 *            Resource properties. See {@link IResource#getProperties()}.
	 * 
	 * @param parentResourceDirectory
	 *            Directory of the resource.
	 * @return Created resource.
	 */
	IResource createResource(String resourceId, String label, String description, String fileExtension,
			byte[] resourceContent, Map<String, String> resourceProperties, IResourceDirectory parentResourceDirectory)
			throws IllegalStateException;

	/**
	 * Creates (as a copy of the original one) and saves a new resource.
	 * 
	 * @param originalResource
	 *            The original resource to be cloned.
	 * @param parentResourceDirectory
	 *            Directory to store the cloned resource in.
	 * @return Created resource.
	 */
	IResource createResource(IResource originalResource, IResourceDirectory parentResourceDirectory)
			throws IllegalStateException;
}
