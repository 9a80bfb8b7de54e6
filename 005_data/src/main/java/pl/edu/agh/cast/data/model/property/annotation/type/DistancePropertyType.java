package pl.edu.agh.cast.data.model.property.annotation.type;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import pl.edu.agh.cast.common.serialization.type.embedded.IntegerStringSerializer;
import pl.edu.agh.cast.data.model.property.annotation.PropertyType;
import pl.edu.agh.cast.data.model.property.validator.DistancePropertyValidator;

/**
 * Annotation for distance property type.
 * 
 */
@PropertyType(validator = DistancePropertyValidator.class, customSerializer = IntegerStringSerializer.class, defaultValue = "0")
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface DistancePropertyType {}
