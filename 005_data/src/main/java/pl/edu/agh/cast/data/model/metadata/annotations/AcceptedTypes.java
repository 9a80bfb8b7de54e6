package pl.edu.agh.cast.data.model.metadata.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import pl.edu.agh.cast.data.model.IElement;

/**
 * A class-scoped annotation consisting of the list of model element classes that are
 * accepted as values by the target entity's model class.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AcceptedTypes {
    /**
     * Element classes the annotated type accepts as values. An empty array lists no accepted
     * class.
     */
    Class<? extends IElement>[] value();
}
