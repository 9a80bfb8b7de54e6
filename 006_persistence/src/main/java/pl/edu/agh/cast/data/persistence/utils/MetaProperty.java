/*
 * Describes one property definition as a plain bean: the target type it belongs to, its name,
 * display name, type and class strings, and two flags. Getters carry the metadata annotations,
 * with getId marked as the identifier, while the setters are plain assignments.
 */
package pl.edu.agh.cast.data.persistence.utils;

import pl.edu.agh.cast.data.model.metadata.annotations.Id;
import pl.edu.agh.cast.data.model.metadata.annotations.Value;
import pl.edu.agh.cast.util.UUID;

public class MetaProperty {
	private UUID id;
	private UUID dataSet;
	private String targetType;
	private String propertyName;
	private String displayName;
	private String propertyType;
	/**
	 * Both flags are primitive, so a new instance reports false for writable and removable rather
	 * than null.
	 */
	private boolean writable;
	private boolean removable;
	private String propertyClass;

	@Id
	@Value
	public UUID getId() {
		return id;
	}

	public void setId(UUID id) {
		this.id = id;
	}

	@Value
	public UUID getDataSet() {
		return dataSet;
	}

	public void setDataSet(UUID dataSet) {
		this.dataSet = dataSet;
	}

	@Value
	public String getTargetType() {
		return targetType;
	}

	public void setTargetType(String targetType) {
		this.targetType = targetType;
	}

	@Value
	public String getPropertyName() {
		return propertyName;
	}

	public void setPropertyName(String name) {
		this.propertyName = name;
	}

	@Value
	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	@Value
	public String getPropertyType() {
		return propertyType;
	}

	public void setPropertyType(String type) {
		this.propertyType = type;
	}

	@Value
	public boolean isWritable() {
		return writable;
	}
	
	public void setWritable(boolean writable) {
		this.writable = writable;
	}
	
	@Value
	public boolean isRemovable() {
		return removable;
	}
	
	public void setRemovable(boolean removable) {
		this.removable = removable;
	}
	
	@Value
	public String getPropertyClass() {
		return propertyClass;
	}
	
	public void setPropertyClass(String propertyClass) {
		this.propertyClass = propertyClass;
	}

}
