/*
 * A base presentation element that keeps optional external identifiers and links to the original
 * model elements it displays. Changing the identifiers fires a property change event, while the
 * original elements are kept in the reference cache under one reference name.
 */
package pl.edu.agh.cast.data.model.presentation;

import java.util.Collection;
import java.util.Collections;

import pl.edu.agh.cast.data.model.AbstractElement;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.util.UUID;

public abstract class PresentationElement<T extends IElement> extends AbstractElement implements IPresentationElement<T> {

    private static final long serialVersionUID = -29365782589711222L;

    private Collection<String> externalIdentifiers;

    public static final String ORIGINAL_ENTITIES_REFERENCE = "OriginalEntities";

    // CONSTRUCTORS - UUID

    protected PresentationElement() {
        // The default constructor always assigns a fresh random id.
        setId(UUID.randomUUID());
    }

    protected PresentationElement(boolean generateId) {
        super(generateId);
    }

    // PROPERTY ACCESORS

    /** {@inheritDoc} */
    @Override
    public Collection<String> getExternalIdentifiers() {
        return externalIdentifiers;
    }

    /** {@inheritDoc} */
    @Override
    public void setExternalIdentifiers(Collection<String> externalIdentifiers) {
        Collection<String> oldValue = this.externalIdentifiers;
        // Null and empty collections are both stored as null, so the getter then returns null
        // rather than an empty collection; the event still reports the old and new stored values.
        this.externalIdentifiers = (externalIdentifiers != null && externalIdentifiers.size() > 0)
            ? externalIdentifiers : null;
        firePropertyChange(Events.PROPERTY_CHANGE_EVENT, oldValue, this.externalIdentifiers);
    }

    // ORIGINAL ELEMENTS

    /** {@inheritDoc} */
    @Override
    public Collection< ? extends T> getOriginalElements() {
        // The cached references are returned read-only, so changes must go through
        // setOriginalElements.
        return Collections.unmodifiableCollection((Collection<? extends T>) getReferenceCache().getReferencedEntities(
            ORIGINAL_ENTITIES_REFERENCE));
    }

    /** {@inheritDoc} */
    @Override
    public void setOriginalElements(Collection< ? extends T> elements) {
        getReferenceCache().setReferencedEntities(ORIGINAL_ENTITIES_REFERENCE, elements);
    }

}
