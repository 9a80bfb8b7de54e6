package pl.edu.agh.cast.filter;

import java.lang.annotation.Annotation;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for {@link IFilter} class which indicates types to
 * which this filter might be applied.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface AcceptedTypes {
    // Property-type annotations this filter handles; runtime retention lets them be read by
    // reflection.
    public Class<? extends Annotation>[] value();
}
