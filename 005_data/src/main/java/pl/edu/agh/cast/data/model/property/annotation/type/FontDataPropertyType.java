package pl.edu.agh.cast.data.model.property.annotation.type;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import pl.edu.agh.cast.common.serialization.type.complex.FontDataSerializer;
import pl.edu.agh.cast.data.model.property.annotation.PropertyType;
import pl.edu.agh.cast.data.model.property.validator.FontDataPropertyValidator;

/**
 * Annotation for font data property type.
 * 
 */
@PropertyType(validator = FontDataPropertyValidator.class, customSerializer = FontDataSerializer.class, defaultValue = "Arial,,10,0")
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface FontDataPropertyType {}
