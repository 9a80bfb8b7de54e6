package pl.edu.agh.cast.data.model.metadata.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A method-scoped annotation which indicates the method is to be treated as a getter (and setter) of
 * a property containing a reference to a certain element. The type of this property must be {@link IElement}.
 * Such getter and setter methods are always generated together.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Reference {

}
