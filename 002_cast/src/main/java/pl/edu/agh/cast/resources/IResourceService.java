package pl.edu.agh.cast.resources;

/**
 * Interface representing the service providing access to a collection of
 * resources.
 * 
 */
public interface IResourceService extends IResourceRegistry, IResourceDirectoryRegistry, IResourceFactory {

	/**
	 * Returns the name of the resource service.
	 * 
	 * @return resource service name.
	 */
	String getName();

	/**
	 * Returns description associated with the resource service.
	 * 
	 * @return resource service description.
	 */
	String getDescription();

	/**
	 * Returns a boolean indicating whether the resource service is modifiable (not
	 * read-only).
	 * 
	 * @return <code>true</code> if the resource service is modifiable,
	 *         <code>false</code> otherwise.
	 */
	boolean isModifiable();

	/**
	 * Returns a boolean indicating whether the resource service is opened.
	 * 
	 * @return <code>true</code> if the resource service is opened, and
	 *         <code>false</code> otherwise.
	 */
	boolean isOpened();
}
