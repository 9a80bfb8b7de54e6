package pl.edu.agh.cast.data.model.property.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import pl.edu.agh.cast.common.serialization.IStringSerializer;
import pl.edu.agh.cast.data.model.property.validator.PropertyValidator;

/**
 * Read at runtime from the annotation types it marks; each must name a validator, while
 * customSerializer and defaultValue may be left out.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.ANNOTATION_TYPE)
public @interface PropertyType {

    /**
     * Marker for "no default", since annotation members cannot default to null and the empty
     * string is a real default elsewhere.
     */
    static final String NO_DEFAULT = "no-default";

    /**
     * Provides the value validator.
     * 
     * @return Type of {@code PropertyValidator} responsible for validation of
     *         property value.
     */
    Class<? extends PropertyValidator> validator();

    /**
     * Provides the custom string serialization instance.
     * 
     * @return Type of {@code IStringSerializer} responsible for conversion of
     *         raw string to object of specific class of property.
     */
    Class<? extends IStringSerializer> customSerializer() default IStringSerializer.class;

    /**
     * Provides the default value for this property (in the string serialized
     * form).
     * 
     * @return {@code String} type value with serialized default value or
     *         {@code NO_DEFAULT} constant if the default value is not
     *         specified.
     */
    String defaultValue() default NO_DEFAULT;
}
