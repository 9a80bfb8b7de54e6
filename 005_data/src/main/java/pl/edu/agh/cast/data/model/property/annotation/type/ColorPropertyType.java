package pl.edu.agh.cast.data.model.property.annotation.type;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import pl.edu.agh.cast.common.serialization.type.complex.HexColorSerializer;
import pl.edu.agh.cast.data.model.property.annotation.PropertyType;
import pl.edu.agh.cast.data.model.property.validator.ColorPropertyValidator;

/**
 * Annotation for color value property type.
 * 
 */
@PropertyType(validator = ColorPropertyValidator.class, customSerializer = HexColorSerializer.class, defaultValue = "000000")
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ColorPropertyType {}
