/*
 * A meta-property whose value is read and written through reflective getter and setter Method
 * objects. It is never removable, and it is writable only when a setter is supplied. The
 * constructor checks both methods against the value class of the type's validator. Equality and
 * hashing extend the parent's with the two methods. The Builder collects the same fields plus the
 * methods and builds through this constructor.
 */
package pl.edu.agh.cast.data.model.property;

import com.google.common.base.Preconditions;

import java.lang.reflect.Method;

public class MetaPermanentProperty extends MetaProperty {

    private static final long serialVersionUID = 6090930896770308695L;

    private final Method getter;
    private final Method setter;

    public static Builder builder() {
        return new Builder();
    }

    public MetaPermanentProperty(String name, String displayName, Class<?> propertyClass, PropertyType type, boolean writable, String category,
            Method getter, Method setter) {
        // The parent sees writable only when a setter exists and removable is always false. Its
        // name and class checks run before the method checks below.
        super(name, displayName, propertyClass, type, writable && setter != null, false, category);

        if (getter == null)
            throw new IllegalArgumentException("Getter method cannot be null");
        // PropertyHelper decides whether the getter fits the validator's value class; a mismatch
        // throws IllegalArgumentException.
        if (!PropertyHelper.verifyGetterSignature(getter, type.getValidator().getTypeClass())) {
            throw new IllegalArgumentException(String.format("Getter method has invalid signature for value type '%1$s': %2$s", type, getter));
        }
        // Requesting writable without a setter throws rather than quietly yielding a read-only
        // property.
        if (writable && setter == null) {
            throw new IllegalArgumentException("Cannot create writable (editable) permanent property without setter");
        }
        if (setter != null) {
            // A setter is optional, but when one is given its signature is checked the same way as
            // the getter's.
            if (!PropertyHelper.verifySetterSignature(setter, type.getValidator().getTypeClass())) {
                throw new IllegalArgumentException(String.format("Setter method has invalid signature for value type '%1$s': %2$s", type, setter));
            }
        }
        this.getter = getter;
        if (setter != null) {
            this.setter = setter;
        } else {
            this.setter = null;
        }
    }

    public Method getGetter() {
        return getter;
    }

    public Method getSetter() {
        return setter;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null || !(obj instanceof MetaPermanentProperty)) {
            return false;
        }

        // The parent compares name, type, writable and removable; this override adds getter
        // equality and setter equality, with null matching null.
        if (!super.equals(obj))
            return false;

        MetaPermanentProperty that = (MetaPermanentProperty) obj;
        return getter.equals(that.getter) && (setter == null ? that.setter == null : setter.equals(that.setter));
    }

    @Override
    public int hashCode() {
        /* 17 is arbitrarily chosen prime */
        return super.hashCode() + 67 * getter.hashCode() + 17 * (setter == null ? 0 : setter.hashCode());
    }

    @Override
    public String toString() {
        return String.format("<MPP>%s[type=%s,writable=%s,setter=%s]", getName(), getType().toUserFriendlyString(), isWritable(), getSetter());
    }

    /**
     * The overrides narrow the return type to this Builder, so chained calls can still reach
     * getter and setter.
     */
    public static class Builder extends MetaProperty.Builder {

        private Method getter;
        private Method setter;

        @Override
        public Builder name(String propertyName) {
            return (Builder) super.name(propertyName);
        }

        @Override
        public Builder displayName(String propDisplayName) {
            return (Builder) super.displayName(propDisplayName);
        }

        @Override
        public Builder type(PropertyType propertyType) {
            return (Builder) super.type(propertyType);
        }

        @Override
        public Builder propertyClass(Class<?> clazz) {
            return (Builder) super.propertyClass(clazz);
        }

        @Override
        public Builder writable(boolean writableFlag) {
            return (Builder) super.writable(writableFlag);
        }

        @Override
        public Builder removable(boolean removableFlag) {
            // removable(false) is a no-op, while removable(true) throws IllegalStateException.
            Preconditions.checkState(!removableFlag, "Permanent property cannot be removable");
            return this;
        }

        @Override
        public Builder category(String propertyCategory) {
            return (Builder) super.category(propertyCategory);
        }

        public Builder getter(Method propertyGetter) {
            this.getter = propertyGetter;
            return this;
        }

        public Builder setter(Method propertySetter) {
            this.setter = propertySetter;
            return this;
        }

        @Override
        public MetaPermanentProperty build() {
            // The builder's writable flag defaults to true. Building without a setter and without
            // writable(false) therefore fails with IllegalArgumentException in the constructor.
            return new MetaPermanentProperty(name, displayName, getPropertyClass(), type, writable, category, getter, setter);
        }
    }
}
