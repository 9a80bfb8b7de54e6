package pl.edu.agh.cast.data.model.presentation;

import java.util.Collection;

import pl.edu.agh.cast.common.serialization.type.collection.StringCollectionSerializer;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.metadata.annotations.ModelType;
import pl.edu.agh.cast.data.model.metadata.annotations.Value;

/**
 * An element which handles an {@link IElement} instances displayed to the user and their properties
 * which can be permanently modified.
 */
@ModelType("ct://presentation/default/element")
public interface IPresentationElement<T extends IElement> extends IElement {
    
    /** Constants for property changes events contained within an element. */
    public static final class Events {
        
        /** Event in case of changes in an element's property. */
        public static final String PROPERTY_CHANGE_EVENT = "IPresentationElement.propertyChangeEvent";
        
        /** Event in case of removal of element contained within a diagram. */
        public static final String ELEMENT_REMOVAL_EVENT = "IPresentationElement.elementRemovalEvent";
    }
    
    /**
     * A collection of strings needs StringCollectionSerializer. The setter carries no annotation
     * because this getter describes the property.
     */
    @Value(serializer = StringCollectionSerializer.class)
    public Collection<String> getExternalIdentifiers();
    /**
     * PresentationElement stores null for an empty or null argument, so the getter may return
     * null.
     */
    public void setExternalIdentifiers(Collection<String> externalIdentifiers);

    /** @return <code>T</code> references to all {@link IPresentationElement}'s referenced objects. */
    public Collection< ? extends T> getOriginalElements();

    /** Sets {@link IPresentationElement}'s referenced objects. */
    public void setOriginalElements(Collection< ? extends T> originalElements);
}
