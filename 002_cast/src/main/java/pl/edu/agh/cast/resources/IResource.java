package pl.edu.agh.cast.resources;

import java.util.Date;
import java.util.Map;

/**
 * Interface representing a Resource - a file of a certain type including its
 * metadata.
 * 
 */
public interface IResource {

	/**
	 * Gets resource unique identifier.
	 * 
	 * @return Identifier of the resource. This identifier is immutable.
	 */
	String getResourceId();

	/**
	 * Gets a human readable resource label.
	 * 
	 * @return Label of the resource.
	 */
	String getLabel();

	/**
	 * Sets the label (name) of the resource.
	 * 
	 * @param newLabel
	 *            new label of the resource.
	 * @see {@link #getLabel()}
	 */
	void setLabel(String newLabel);

	/**
	 * Gets the description of the resource.
	 * 
	 * @return Description of the resource.
	 */
	String getDescription();

	/**
	 * Sets the description of the resource.
	 * 
	 * @param newDescription
	 *            new description of the resource.
	 * @see {@link #getDescription()}
	 */
	void setDescription(String newDescription);

	/**
	 * Gets the creation date of the resource.
	 * 
	 * @return The date when the resource was created.
	 */
	Date getCreationDate();

	/**
	 * Gets the date of the last modification to the resource.
	 * 
	 * @return The date when the resource state was changed.
	 */
	Date getModificationDate();

	/**
	 * Gets the file extension associated with this type of resource.
	 * 
	 * @return Descriptive type of the resource.
	 */
	String getFileExtension();

	/**
	 * Gets the content of this resource.
	 * 
	 * @return content representing the state of this resource.
	 */
	byte[] getContent();

	/**
	 * Returns the size (length) of the content of this resource in bytes.
	 * 
	 * @return size of the content in bytes
	 */
	int getContentSize();

	/**
	 * Gets the resource properties.
	 * 
	 * @return Resource properties
	 */
	Map<String, String> getProperties();

	/**
	 * Gets the {@link IResourceRegistry} this resource is stored in or
	 * <b>null</b> if the resource is not aware of any
	 * {@link IResourceRegistry}.
	 * 
	 * @return the registry of this resource
	 */
	IResourceRegistry getResourceRegistry();
}
