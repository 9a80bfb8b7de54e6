package pl.edu.agh.cast.data.model.metadata.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A method-scoped annotation which indicates the method is to be treated as a getter of the entity id.
 * Each model element class must contain at least one such annotation
 * and each getter containing such an annotation must return a string value.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Id {

}
