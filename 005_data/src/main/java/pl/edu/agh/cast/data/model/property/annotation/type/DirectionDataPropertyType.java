package pl.edu.agh.cast.data.model.property.annotation.type;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import pl.edu.agh.cast.data.model.property.annotation.PropertyType;
import pl.edu.agh.cast.data.model.property.direction.Direction;
import pl.edu.agh.cast.data.model.property.validator.DirectionPropertyValidator;

/**
 * Annotation for direction data property type.
 * 
 */
@PropertyType(validator = DirectionPropertyValidator.class, customSerializer = Direction.StringConverter.class)
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface DirectionDataPropertyType {}
