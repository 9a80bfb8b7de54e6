/*
 * Describes one concrete entity class: its alias, its id property, and arrays of plain properties,
 * single references and reference lists.
 */
package pl.edu.agh.cast.persistence.core.config;

import java.lang.reflect.Modifier;

public class EntityInfo {

	private final String alias;
	private final Class<?> type;
	private final PropertyInfo idProperty;
	private final PropertyInfo[] properties;
	private final PropertyInfo[] references;
	private final CollectionInfo[] referenceLists;

	public EntityInfo(final String alias, final Class<?> type, final PropertyInfo idProperty,
			final PropertyInfo[] properties, final PropertyInfo[] references, final CollectionInfo[] referenceLists) {
		// Throws IllegalArgumentException for a null type, null arrays, or an abstract class or
		// interface; idProperty and alias may be null.
		if(type == null || references == null || referenceLists == null || properties == null  
				|| Modifier.isAbstract(type.getModifiers()) || type.isInterface()) {
			throw new IllegalArgumentException();
		} else {
			this.alias = alias;
			this.type = type;
			this.references = references;
			this.referenceLists = referenceLists;
			this.idProperty = idProperty;
			this.properties = properties;
		}
	}

	public Class<?> getType() {
		return type;
	}

	/**
	 * The arrays are returned as stored, not copied, so changes a caller makes are visible here.
	 */
	public PropertyInfo[] getProperties() {
		return properties;
	}

	public PropertyInfo[] getReferences() {
		return references;
	}

	public CollectionInfo[] getReferenceLists() {
		return referenceLists;
	}

	public String getAlias() {
		// Uses the class's simple name when alias is null or empty; for example, a class Person
		// with no alias gives "Person".
		return (alias == null || alias.isEmpty()) ? type.getSimpleName() : alias; 
	}
	
	public PropertyInfo getIdProperty() {
        return idProperty;
    }
}
