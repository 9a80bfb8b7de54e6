package pl.edu.agh.cast.data.model.property.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Determines the permanent properties of the data object.
 * 
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermanentProperty {

    /**
     * 
     * @return Name of the property.
     */
    String name();

    /**
     * 
     * @return Category of the property.
     */
    String category() default "DOMAIN";

    /**
     * 
     * @return Property writable flag mode.
     */
    PropertyWritableFlag writable() default PropertyWritableFlag.DEFAULT;

}
