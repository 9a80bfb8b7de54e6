package pl.edu.agh.cast.data.model.metadata.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A method-scoped annotation pointing to the class of a required reference.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RequiredReference {
    /**
     * Class of the required reference. Unlike AcceptedTypes, it is not bound to IElement.
     */
    Class<?> value();
}
