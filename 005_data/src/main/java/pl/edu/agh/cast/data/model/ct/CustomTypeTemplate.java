package pl.edu.agh.cast.data.model.ct;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pl.edu.agh.cast.data.model.Identifiable;
import pl.edu.agh.cast.data.model.property.MetaProperty;
import pl.edu.agh.cast.data.model.property.PropertyType;

/**
 * CustomTypeTemplate is a domain object, and the instance it represents cannot
 * be used anywhere except for the creation of actual CustomType instances.
 * 
 */

public class CustomTypeTemplate {
	
	/**
	 * Builder for the {@link CustomTypeTemplate} class.
	 */
	public static class Builder {
		private String id;
		/**
		 * Label defaults to an empty string, so it may be omitted. id has no default and must be
		 * set before build.
		 */
		private String label = "";
		private String parentId;
		private Class<? extends Identifiable> baseType;
		private LinkedHashMap<String, MetaProperty> propertyMap;
		private Map<String, Object> propertyInitialValuesMap;
		private List<String> propertiesOrder = new ArrayList<>();
		
		public Builder() {
			this.propertyMap = new LinkedHashMap<>();
			this.propertyInitialValuesMap = new HashMap<>();
		}
		
		/**
		 * Creates a new builder for {@link CustomTypeTemplate} class, using
		 * the id parameter for the id field.
		 */
		public Builder(String id) {
			this();
			this.id = id;
		}
		
		/**
		 * Sets the id field.
		 */
		public Builder id(String customTypeId) {
			this.id = customTypeId;
			return this;
		}
		
		/**
		 * Sets the label field.
		 */
		public Builder label(String customTypeLabel) {
			this.label = customTypeLabel;
			return this;
		}
		
		/**
		 * Sets the parentId field.
		 */
		public Builder parentId(String customTypeParentId) {
			this.parentId = customTypeParentId;
			return this;
		}
		
		/**
		 * Sets the baseType field.
		 */
		public Builder baseType(Class<? extends Identifiable> type) {
			this.baseType = type;
			return this;
		}
		
		/**
		 * Adds a meta property to the meta properties set.
		 * 
		 * @see MetaProperty
		 */
		public Builder property(MetaProperty property) {
			// Keyed by name, so a later property with the same name replaces the earlier one while
			// keeping the first insertion position. The duplicate check in addProperty therefore
			// never fires from build.
			propertyMap.put(property.getName(), property);
			return this;
		}
		
		/**
		 * Builds a new {@linkplain MetaProperty} for given parameters and adds
		 * it to the meta properties set.
		 * 
		 * @param name property's name.
		 * @param displayName property's display name.
		 * @param type property's {@link PropertyType}.
		 */
		public Builder property(String name, String displayName, PropertyType type) {
			return property(MetaProperty.builder().name(name).displayName(displayName).type(type).build());
		}
		
		/**
		 * Builds a new {@link MetaProperty} for given parameters and adds it
		 * to the meta properties set.
		 * 
		 * @param name property's name.
		 * @param displayName property's display name.
		 * @param type property's {@link PropertyType}.
		 * @param initialValue property's initial value of suitable type.
		 */
		public Builder property(String name, String displayName, PropertyType type, Object initialValue) {
			// Recorded before the property is built. Neither here nor in initialValue is the value
			// checked against the property's type, and null is accepted.
			propertyInitialValuesMap.put(name, initialValue);
			return property(MetaProperty.builder().name(name).displayName(displayName).type(type).build());
		}
		
		/**
		 * Builds a new {@link MetaProperty} for given parameters and adds it
		 * to the meta properties set.
		 * 
		 * @param name property's name.
		 * @param displayName property's display name.
		 * @param type property's {@link PropertyType}.
		 * @param removable if true, the property can be removed.
		 */
		public Builder property(String name, String displayname, PropertyType type, boolean removable) {
			return property(MetaProperty.builder().name(name).displayName(displayname).type(type).removable(removable).build());
		}
		
		/**
		 * Builds a new {@link MetaProperty} for given parameters and adds it
		 * to the meta properties set.
		 * 
		 * @param name property's name.
		 * @param displayName property's display name.
		 * @param type property's {@link PropertyType}.
		 * @param initialValue property's initial value of suitable type.
		 * @param removable if true, the property can be removed.
		 */
		public Builder property(String name, String displayName, PropertyType type, Object initialValue, boolean removable) {
			propertyInitialValuesMap.put(name, initialValue);
			return property(MetaProperty.builder().name(name).displayName(displayName).type(type).removable(removable).build());
		}
		
		/**
		 * Adds a property initial value to the initial values map.
		 * 
		 * @param name property's name.
		 * @param value property's initial value of suitable type.
		 */
		public Builder initialValue(String name, Object value) {
			// The name is not checked against the added properties.
			propertyInitialValuesMap.put(name, value);
			return this;
		}
		
		/**
		 * Sets the list describing the order of the meta properties.
		 * 
		 * @param order list of meta properties names ordered the same way the
		 *            meta properties shall be; Do not need to contain names of
		 *            all meta properties, but only those meta properties, which
		 *            should appear before other meta properties.
		 */
		public Builder propertiesOrder(List<String> order) {
			this.propertiesOrder = order;
			return this;
		}
		
		/**
		 * Builds an instance of the {@link CustomTypeTemplate} class.
		 */
		public CustomTypeTemplate build() {
			// The constructor validates id, label, parentId and baseType first. Properties are
			// then copied in insertion order, followed by initial values.
			CustomTypeTemplate template = new CustomTypeTemplate(
					id, label, parentId, baseType, propertiesOrder);
			for (Map.Entry<String, MetaProperty> propertyEntry : propertyMap.entrySet()) {
				template.addProperty(propertyEntry.getValue());
			}
			for (Map.Entry<String, Object> valueEntry : propertyInitialValuesMap.entrySet()) {
				template.addPropertyInitialValue(valueEntry.getKey(), valueEntry.getValue());
			}
			return template;
		}
	}
	
	/**
	 * @return new {@linkplain Builder}.
	 */
	public static Builder builder() {
		return new Builder();
	}
	
	private static void valiateTemplate(String id, String label,
			String parentId, Class<? extends Identifiable> baseType) {
		// Each check throws IllegalArgumentException. A template with a parentId may omit
		// baseType, but a generic template must set it.
		Preconditions.checkArgument(id != null, "The custom type id is null");
		Preconditions.checkArgument(label != null, "The custom type label is null");
		Preconditions.checkArgument(parentId != null || baseType != null,
				"Base type must be specified for generic custom type template");
	}
	
	private final String id;
	
	private final String label;
	
	private final String parentId;
	
	private final Class<? extends Identifiable> baseType;
	
	private final LinkedHashMap<String, MetaProperty> propertyMap;
	
	private final Map<String, Object> propertyInitialValuesMap;
	
	private final List<String> propertiesOrder;
	
	private CustomTypeTemplate(String id, String label, String parentId,
			Class<? extends Identifiable> baseType) {
		this(id, label, parentId, baseType, new ArrayList<String>());
	}
	
	private CustomTypeTemplate(String id, String label, String parentId,
			Class<? extends Identifiable> baseType, List<String> propertiesOrder) {
		valiateTemplate(id, label, parentId, baseType);		
		this.id = id;
		this.label = label;
		this.parentId = parentId;
		this.baseType = baseType;
		this.propertiesOrder = propertiesOrder;
		this.propertyMap = new LinkedHashMap<>();
		this.propertyInitialValuesMap = new HashMap<>();
	}
	
	private void addProperty(MetaProperty property) {
		Preconditions.checkNotNull(property);
		// Rejects a second property with the same name, keeping the first one.
		if (propertyMap.containsKey(property.getName())) {
			throw new RuntimeException("Cannot add more than one property with given name");
		}
		propertyMap.put(property.getName(), property);
	}
	
	private void addPropertyInitialValue(String key, Object value) {
		Preconditions.checkNotNull(key);
		// Rejects a second initial value for the same key.
		if (propertyInitialValuesMap.containsKey(key)) {
			throw new RuntimeException(String.format("Cannot set more than one initial value for given property: %s", key));
		}
		propertyInitialValuesMap.put(key, value);
	}

	/**
	 * @return the custom type template's id.
	 */
	public String getId() {
		return id;
	}

	/**
	 * @return the custom type template's label.
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * @return the custom type template's parent id.
	 */
	public String getParentId() {
		return parentId;
	}

	/**
	 * @return the custom type template's base type.
	 */
	public Class<? extends Identifiable> getBaseType() {
		return baseType;
	}
	
	/**
	 * Obtains the initial values map for the template.
	 * 
	 * @return the unmodifiable initial values map.
	 */
	public Map<String, Object> getPropertyInitialValuesMap() {
		// Read-only view that still reflects the underlying map.
		return Collections.unmodifiableMap(propertyInitialValuesMap);
	}
	
	/**
	 * Obtains the map of meta properties.
	 * 
	 * @return the unmodifiable map of meta properties.
	 */
	public Map<String, MetaProperty> getPropertyMap() {
		return Collections.unmodifiableMap(propertyMap);
	}
	
	/**
	 * @return the list describing the order of the meta properties.
	 */
	public List<String> getPropertiesOrder() {
		// The same list that was given to the builder, so changes to it are visible here.
		return propertiesOrder;
	}
	
	/**
	 * @return true if this custom type template has no parent, false otherwise.
	 */
	public boolean isGeneric() {
		// A template without a parentId is generic and must therefore have a base type.
		return parentId == null ? true : false;
	}
	
	
}
