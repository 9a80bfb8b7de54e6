/*
 * Holds one stored resource. Id, label, description, dates, a copied property map and the
 * directory are plain fields, while the owning service and the content file are transient links
 * set afterwards by attach. Content is not kept in this object: getContent and getContentSize go
 * to the file on every call, so attach must run before either is used. The label and description
 * setters stamp a new modification date, and the creation date is fixed at construction.
 */
package pl.edu.agh.cast.resources.stored;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import pl.edu.agh.cast.resources.IResource;
import pl.edu.agh.cast.resources.IResourceRegistry;

/**
 * A resource kept in a project by {@link AbstractStoredResourcesService}: its metadata is stored
 * in the project's resources.data file, its content in a file of the project's .resources folder.
 */
final class StoredResource implements IResource {

	private final String resourceId;

	private String label;

	private String description;

	private final String fileExtension;

	private final Date creationDate;

	private Date modificationDate;

	private final HashMap<String, String> properties;

	private StoredResourceDirectory directory;

	/**
	 * This field and contentFile are marked transient and have no setter but attach; until attach
	 * runs, getResourceRegistry returns null.
	 */
	private transient AbstractStoredResourcesService registry;

	private transient File contentFile;

	StoredResource(String resourceId, String label, String description, String fileExtension,
			Map<String, String> properties, StoredResourceDirectory directory) {
		this.resourceId = resourceId;
		this.label = label;
		this.description = description;
		this.fileExtension = fileExtension;
		// The given map is copied, so later changes by the caller don't reach this resource; null
		// becomes an empty map, so getProperties never returns null.
		this.properties = properties == null ? new HashMap<String, String>() : new HashMap<String, String>(properties);
		this.directory = directory;
		this.creationDate = new Date();
		// Both dates start as the same Date object. The setters assign a new Date rather than
		// changing this one, so creationDate keeps its value.
		this.modificationDate = creationDate;
	}

	/**
	 * Binds this resource to the service that holds it and to the file with its content.
	 */
	void attach(AbstractStoredResourcesService registry, File contentFile) {
		this.registry = registry;
		this.contentFile = contentFile;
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
		label = newLabel;
		modificationDate = new Date();
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public void setDescription(String newDescription) {
		description = newDescription;
		modificationDate = new Date();
	}

	@Override
	public Date getCreationDate() {
		return creationDate;
	}

	@Override
	public Date getModificationDate() {
		return modificationDate;
	}

	@Override
	public String getFileExtension() {
		return fileExtension;
	}

	@Override
	public byte[] getContent() {
		try {
			// Reads the whole file on each call. An unreadable or missing file turns into an
			// IllegalStateException naming the resource id.
			return Files.readAllBytes(contentFile.toPath());
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read the content of resource " + resourceId, e);
		}
	}

	@Override
	public int getContentSize() {
		// File.length gives 0 for a missing file. The int cast cannot represent sizes above 2^31-1
		// bytes.
		return (int) contentFile.length();
	}

	@Override
	public Map<String, String> getProperties() {
		// Returns the internal map itself, so changes made through it alter the resource without
		// updating modificationDate.
		return properties;
	}

	@Override
	public IResourceRegistry getResourceRegistry() {
		return registry;
	}

	StoredResourceDirectory getDirectory() {
		return directory;
	}

	void setDirectory(StoredResourceDirectory directory) {
		this.directory = directory;
	}

	File getContentFile() {
		return contentFile;
	}
}
