package pl.edu.agh.cast.resources;

/**
 * An interface for resource content providers, which supply the content of
 * resources.
 * 
 * @see {@link MergeResourceContentProvider} for an example implementation.
 * 
 */
public interface IResourceContentProvider {

	/**
	 * @param resource
	 *            whose content is requested
	 * @return content of the resource
	 */
	byte[] getContent(IResource resource);

	/**
	 * Returns identifier of this provider.
	 * 
	 * @return identifier of this provider
	 */
	String getId();

}
