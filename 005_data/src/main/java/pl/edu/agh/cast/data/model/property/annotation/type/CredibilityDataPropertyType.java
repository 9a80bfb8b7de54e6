package pl.edu.agh.cast.data.model.property.annotation.type;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import pl.edu.agh.cast.data.model.property.Credibility;
import pl.edu.agh.cast.data.model.property.annotation.PropertyType;
import pl.edu.agh.cast.data.model.property.validator.CredibilityPropertyValidator;

/**
 * Annotation for credibility data property type.
 * 
 */
@PropertyType(validator = CredibilityPropertyValidator.class, customSerializer = Credibility.StringConverter.class)
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CredibilityDataPropertyType {}
