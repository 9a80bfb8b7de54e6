/*
 * A property description made of an uppercased name, a display name, a value class, a
 * PropertyType, writable and removable flags, and a category. The main constructor checks the name
 * and requires the value class to be the type's validator class or a subtype; other constructors
 * and the Builder all feed into it. Only the display name can change after construction. Equality
 * and hashing use name, type, writable and removable, and ignore display name, class and category.
 */
package pl.edu.agh.cast.data.model.property;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import java.io.Serializable;

/**
 * Meta-property, exposes common elements of all kinds of properties.
 * 
 */
public class MetaProperty implements Serializable {

	private static final long serialVersionUID = 2926967417259614861L;

	private final String name;

	/**
	 * The only mutable field, changed through setDisplayName.
	 */
	private String displayName;

	private final Class<?> propertyClass;

	private final PropertyType type;

	private final boolean writable;

	private final boolean removable;

	private final String category;
		
	public static Builder builder() {
        return new Builder();
    }
	
	@Deprecated
	public MetaProperty(String name, PropertyType type, boolean writable) {
		// The display name defaults to the name as given.
		this(name, name, type, writable);
	}

	@Deprecated
	public MetaProperty(String name, String displayName, PropertyType type, boolean writable) {
		// The value class is taken from the type's validator, with removable set to true and
		// category set to "DOMAIN".
		this(name, displayName, type.getValidator().getTypeClass(), type, writable, true, "DOMAIN");
	}
	
	public MetaProperty(String name, String displayName, Class<?> propertyClass, PropertyType type, boolean writable, 
	        boolean removable, String category) {
		// The name is validated before uppercasing.
		if (!PropertyHelper.isValidPropertyName(name)) {
			throw new IllegalArgumentException(String.format("Name '%s' is not a valid property name", name));
		}
		// "color" is stored as "COLOR".
		this.name = name.toUpperCase();
		if (displayName == null || displayName.trim().isEmpty()) {
		    // A blank display name falls back to the name as passed, in its original case.
		    this.displayName = name;
		} else {
		    this.displayName = displayName;
		}
		if (propertyClass == null) {
			throw new IllegalArgumentException("Cannot set nullable property class.");
		} else if (!type.getValidator().getTypeClass().isAssignableFrom(propertyClass)) {
			throw new IllegalArgumentException(String.format("Unmatchable property class. Class %s cannot be used in %s property.", propertyClass.toString(), type.toUserFriendlyString()));
		}
        // A null category fails with IllegalArgumentException after the class checks.
        Preconditions.checkArgument(category != null, "Category of property cannot be null");
		this.propertyClass = propertyClass;
		this.type = type;
		this.writable = writable;
		this.category = category;
		this.removable = removable;
	}

	/**
	 * Copies every field without re-running validation, sharing the same type and class
	 * references.
	 */
	public MetaProperty(MetaProperty original) {
		this.name = original.name;
		this.displayName = original.displayName;
        this.type = original.type;
		this.writable = original.writable;
		this.propertyClass = original.propertyClass;
		this.category = original.category;
		this.removable = original.removable;
	}

	public final boolean isWritable() {
		return writable;
	}

	public final boolean isRemovable() {
	    return removable;
	}
	
	public final String getName() {
		return name;
	}

	public final String getDisplayName() {
		return this.displayName;
	}

	public final void setDisplayName(final String displayName) {
		// Unlike the constructor, which falls back to the name, this setter rejects a blank value.
		if (displayName == null || displayName.trim().isEmpty()) {
		    throw new IllegalArgumentException("Display name cannot be null nor empty");
		} else {
		    this.displayName = displayName;
		}
	}

	public final Class<?> getPropertyClass() {
		return propertyClass;
	}

	public final PropertyType getType() {
		return type;
	}

	public final String getCategory() {
	    return category;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || !(obj instanceof MetaProperty)) {
			return false;
		}
		final MetaProperty that = (MetaProperty) obj;
		// Two properties that differ only in display name, class or category are equal.
		return this.name.equals(that.name) && this.type.equals(that.type) && this.writable == that.writable && removable == that.removable;
	}

	@Override
	public int hashCode() {
		// Hashes the same four fields that equals compares.
		return Objects.hashCode(name, type, writable, removable);
	}

	@Override
	public String toString() {
		return String.format("<MP>%s[%s]", getName(), getType());
	}

    /**
     * Defaults give a writable, removable property in category "DOMAIN" unless the caller
     * overrides them.
     */
    public static class Builder {

        protected String name;
        protected String displayName;
        protected PropertyType type;
        protected Class<?> propertyClass;
        protected boolean writable = true;
        protected boolean removable = true;
        protected String category = "DOMAIN";

        public Builder() {
        }
        
        public Builder name(String propertyName) {
            this.name = propertyName;
            return this;
        }
        
        public Builder displayName(String propDisplayName) {
            this.displayName = propDisplayName;
            return this;
        }
        
        public Builder type(PropertyType propertyType) {
            this.type = propertyType;
            return this;
        }
        
        public Builder propertyClass(Class<?> clazz) {
            this.propertyClass = clazz;
            return this;
        }

        public Builder writable(boolean writableFlag) {
            this.writable = writableFlag;
            return this;
        }

        public Builder removable(boolean removableFlag) {
            this.removable = removableFlag;
            return this;
        }
        
        public Builder category(String propertyCategory) {
            this.category = propertyCategory;
            return this;
        }
        
        public MetaProperty build() {
            // Nothing is validated until build, where the main constructor throws on bad input.
            return new MetaProperty(name, displayName, getPropertyClass(), type, writable, removable, category);
        }

        protected Class<?> getPropertyClass() {
            // At least one of class and type must be set. Without an explicit class, the
            // validator's value class is used.
            Preconditions.checkArgument((propertyClass != null) || (type != null), "Property type must be provided");
            return (propertyClass != null) ? propertyClass : type.getValidator().getTypeClass();
        }
    }
}
