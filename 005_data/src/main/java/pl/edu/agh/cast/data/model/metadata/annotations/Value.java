package pl.edu.agh.cast.data.model.metadata.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import pl.edu.agh.cast.common.serialization.IStringSerializer;

/**
 * A method-scoped annotation indicating the method is to be treated as a getter (and setter) of
 * a simple value property. The actual type of this property is determined by a
 * getter's return type (and a parameter type of a setter).
 * @see {@link ReferenceList}
 * @see {@link Reference}
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Value {
    boolean isIndexed() default false;
    /**
     * Defaults to true, unlike the other two flags.
     */
    boolean isReplicable() default true;
    boolean isReadOnly() default false;
    /**
     * The bare IStringSerializer interface is the default. IPresentationElement names a concrete
     * serializer for its collection property.
     */
    Class< ? extends IStringSerializer> serializer() default IStringSerializer.class;
}
