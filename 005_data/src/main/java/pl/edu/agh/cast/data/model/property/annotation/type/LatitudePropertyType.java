package pl.edu.agh.cast.data.model.property.annotation.type;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import pl.edu.agh.cast.data.model.Coordinate;
import pl.edu.agh.cast.data.model.property.annotation.PropertyType;
import pl.edu.agh.cast.data.model.property.validator.LatitudePropertyValidator;

/**
 * Annotation for latitude property type. This property will not have a default
 * value.
 * 
 */
@PropertyType(validator = LatitudePropertyValidator.class, customSerializer = Coordinate.StringSerializer.class)
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface LatitudePropertyType {}
