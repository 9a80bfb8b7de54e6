/*
 * Holds one custom type definition as a plain bean: identifiers, label, base type, a parent of the
 * same class and a map of initial values. Only the getters carry the metadata annotations, with
 * getId marked as the identifier, so the setters are plain assignments with no extra meaning.
 */
package pl.edu.agh.cast.data.persistence.utils;

import java.util.Map;

import pl.edu.agh.cast.common.serialization.type.collection.StringMapSerializer;
import pl.edu.agh.cast.data.model.metadata.annotations.Id;
import pl.edu.agh.cast.data.model.metadata.annotations.Reference;
import pl.edu.agh.cast.data.model.metadata.annotations.Value;
import pl.edu.agh.cast.util.UUID;

public class CustomType {
	private UUID id;
	private UUID dataSet;
	private String customTypeId;
	private String label;
	private String baseType;
	private CustomType parent;
	private Map<String, String> initialValues;
	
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
	public String getCustomTypeId() {
		return customTypeId;
	}
	
	public void setCustomTypeId(String customTypeId) {
		this.customTypeId = customTypeId;
	}

	@Value
	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	@Value
	public String getBaseType() {
		return baseType;
	}

	public void setBaseType(String baseType) {
		this.baseType = baseType;
	}

	@Reference
	public CustomType getParent() {
		return parent;
	}
	
	public void setParent(CustomType parent) {
		this.parent = parent;
	}
	
	/**
	 * The map gets its own serializer, and the setter keeps the caller's map object itself, so
	 * later edits to that map show up here.
	 */
	@Value(serializer = StringMapSerializer.class)
	public Map<String, String> getInitialValues() {
		return initialValues;
	}
	
	public void setInitialValues(Map<String, String> initialValues) {
		this.initialValues = initialValues;
	}
}
