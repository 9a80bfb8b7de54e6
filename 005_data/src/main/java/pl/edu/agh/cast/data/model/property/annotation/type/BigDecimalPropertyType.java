package pl.edu.agh.cast.data.model.property.annotation.type;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import pl.edu.agh.cast.data.model.property.annotation.PropertyType;
import pl.edu.agh.cast.data.model.property.validator.BigDecimalPropertyValidator;

/**
 * 
 * Annotaion for the big decimal property.
 * 
 */
@PropertyType(validator = BigDecimalPropertyValidator.class, defaultValue = "0.0")
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface BigDecimalPropertyType {}
