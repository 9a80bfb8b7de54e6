package pl.edu.agh.cast.importer.data.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import pl.edu.agh.cast.data.model.property.annotation.PropertyType;
import pl.edu.agh.cast.importer.data.validator.ImporterDirectionTypePropertyValidator;

/**
 * Runtime retention lets the property framework find this by reflection and validate the method's
 * values with the direction validator.
 */
@PropertyType(validator = ImporterDirectionTypePropertyValidator.class)
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ImporterDirectionDataPropertyType {

}
