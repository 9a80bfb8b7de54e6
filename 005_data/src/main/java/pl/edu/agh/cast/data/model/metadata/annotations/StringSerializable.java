package pl.edu.agh.cast.data.model.metadata.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import pl.edu.agh.cast.common.serialization.IStringSerializer;

/**
 * A class-scoped annotation which indicates that the type of the element
 * can be serialized to and deserialized from the {@link String} type.
 * The class pointed in the value must have a default constructor.
 * Each model element class must contain at most one such annotation.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface StringSerializable {
    /**
     * Serializer class, created through its default constructor. The wildcard type parameter lets
     * the compiler accept a serializer for any type.
     */
    Class<? extends IStringSerializer<?>> value();
}
