package pl.edu.agh.cast.data.model.property.annotation;

/**
 * This enumeration type specifies whether the property is editable in GUI
 * environment property grid.
 * 
 */
public enum PropertyWritableFlag {
    /**
     * The property can be always edited in GUI environment.
     */
    TRUE,
    /**
     * The property cannot be edited in GUI environment.
     */
    FALSE,
    /**
     * Default property writable flag is used, defined by particular
     * {@code PropertyDescriptor} implementation of the property type.
     */
    DEFAULT;
}
