/*
 * Holds one read-only resource built from an extension contribution: the constructor stores each
 * value as given, the getters return them unchanged, and both setters throw
 * UnsupportedOperationException.
 */
package pl.edu.agh.cast.resources.builtin;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import pl.edu.agh.cast.resources.IResource;
import pl.edu.agh.cast.resources.IResourceRegistry;

/**
 * Represents a single instance of built-in {@link IResource}.
 * 
 */
final class BuiltinResource implements IResource {

	private final String resourceId;

	private final String label;

	private final String description;

	private final String fileExtension;

	private final byte[] content;

	private final IResourceRegistry resourceRegistry;

	/**
	 * The constructor always replaces this empty map with its argument, which may be the caller's
	 * own map.
	 */
	private Map<String, String> properties = new HashMap<String, String>();

	public BuiltinResource(String resourceId, String label, String description, String fileExtension, byte[] content,
			IResourceRegistry resourceRegistry, Map<String, String> properties) {
		super();
		this.resourceId = resourceId;
		this.label = label;
		this.description = description;
		this.fileExtension = fileExtension;
		this.content = content;
		this.resourceRegistry = resourceRegistry;
		this.properties = properties;
	}

	@Override
	public String getResourceId() {
		return resourceId;
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public void setLabel(String newLabel) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public void setDescription(String newDescription) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Date getCreationDate() {
		// No dates are tracked for built-in resources, so both date getters return null.
		return null;
	}

	@Override
	public Date getModificationDate() {
		return null;
	}

	@Override
	public String getFileExtension() {
		return fileExtension;
	}

	@Override
	public byte[] getContent() {
		// Returns the stored array itself, so a change made by one caller is seen by every later
		// reader.
		return this.content;
	}

	@Override
	public int getContentSize() {
		// Throws NullPointerException if the resource was built with null content.
		return content.length;
	}

	@Override
	public Map<String, String> getProperties() {
		return properties;
	}

	@Override
	public IResourceRegistry getResourceRegistry() {
		return resourceRegistry;
	}

}
