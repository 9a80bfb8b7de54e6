package pl.edu.agh.cast.data.model.metadata.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A class-scoped annotation which indicates that the model element has a particular name as an alias.
 * Each model element class can contain at most one such annotation.
 * It is used for identifying classes under a reasonable name.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Alias {
    /**
     * Name under which the annotated element class is identified. A class carries at most one
     * alias.
     */
    String value();
}
