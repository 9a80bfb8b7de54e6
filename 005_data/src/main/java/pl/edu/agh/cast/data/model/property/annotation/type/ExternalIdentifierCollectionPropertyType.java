package pl.edu.agh.cast.data.model.property.annotation.type;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import pl.edu.agh.cast.data.model.property.annotation.PropertyType;
import pl.edu.agh.cast.data.model.property.validator.ExternalIdentifierCollectionPropertyValidator;

/**
 * Annotation for external identifiers collection property type.
 * 
 */
@PropertyType(validator = ExternalIdentifierCollectionPropertyValidator.class)
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ExternalIdentifierCollectionPropertyType {}
