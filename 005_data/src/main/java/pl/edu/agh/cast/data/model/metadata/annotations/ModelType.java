package pl.edu.agh.cast.data.model.metadata.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A class-scoped annotation which indicates a particular model type of the model element class.
 * Each model element class must contain at most one such annotation.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ModelType {
    /**
     * Optional value. IPresentationDataSet uses the annotation bare, so it takes this default.
     */
    String value() default "";
}
