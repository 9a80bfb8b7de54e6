package pl.edu.agh.cast.data.model.property.annotation.type;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import pl.edu.agh.cast.data.model.property.annotation.PropertyType;
import pl.edu.agh.cast.data.model.property.validator.BooleanPropertyValidator;

/**
 * Annotation for boolean type property. This property will not have default
 * value.
 * 
 */
@PropertyType(validator = BooleanPropertyValidator.class, defaultValue = PropertyType.NO_DEFAULT)
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface BooleanPropertyType {}
