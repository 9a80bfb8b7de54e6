package pl.edu.agh.cast.data.model.metadata.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.HashSet;

/**
 * A method-scoped annotation which indicates the method is to be treated as a getter (and setter) of
 * a property containing references to certain elements. The type of this property is a collection
 * whose generic type parameter is an instance of {@link IElement} - such collection is called a reference list.
 * Such getter and setter methods are always generated together.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ReferenceList {

    /**
     * Indicates how a reference list should be instantiated.
     * This class MUST implement a {@link Collection} interface
     * and MUST contain a default constructor (i.e. with no arguments).
     */
    Class<?> collectionType() default HashSet.class;
}
