package pl.edu.agh.cast.data.model.property.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import pl.edu.agh.cast.data.model.property.IPropertyLocalizationProvider;

/**
 * Localization for the properties.
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Localization {

    /**
     * Determines the Data Object property localization providers.
     * 
     * @return List of {@link IPropertyLocalizationProvider} implementations.
     */
    Class<? extends IPropertyLocalizationProvider>[] value();
}
