/*
 * A runtime-retained marker for methods, carrying the PropertyType meta-annotation. That
 * meta-annotation declares the boolean validator, the "no-default" default value and
 * BooleanStringSerializer for any property it marks.
 */
package pl.edu.agh.cast.data.model.property;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import pl.edu.agh.cast.common.serialization.type.embedded.BooleanStringSerializer;
import pl.edu.agh.cast.data.model.property.validator.BooleanPropertyValidator;

@pl.edu.agh.cast.data.model.property.annotation.PropertyType(validator = BooleanPropertyValidator.class, defaultValue = "no-default", customSerializer = BooleanStringSerializer.class)
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface DecorationPropertyType {

}
