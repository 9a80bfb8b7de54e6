package pl.edu.agh.cast.data.model.presentation;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import pl.edu.agh.cast.data.model.AbstractDataSet;
import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.metadata.annotations.Value;
import pl.edu.agh.cast.data.model.property.MetaPropertyManager;

/**
 * Implementation of {@link IPresentationDataSet}.
 */
public abstract class PresentationDataSet<T extends IPresentationElement<? extends IElement>>
        extends AbstractDataSet<T> implements IPresentationDataSet<T> {

    private static final long serialVersionUID = -8999420234770428103L;

    /** Name of the reference linking this entity with {@link #getOriginalDataSets()}. */
    public static final String ORIGINALENTITIES_REFERENCE_NAME = "OriginalEntities";
    
    /**
     * Plain field. setDescription fires no property change event, unlike element additions and
     * removals.
     */
    private String description;

    /** Creates an instance of {@link IPresentationDataSet}. */
    protected PresentationDataSet() {
        // do nothing
    }

    /** Creates an instance of {@link IPresentationDataSet} with the provided metadata manager.
     * @param metaPropertyManager - the metadata manager. */
    protected PresentationDataSet(MetaPropertyManager metaPropertyManager) {
        super(metaPropertyManager);
    }

    /** Creates an instance of {@link IPresentationDataSet} with the provided original data sets.
     * @param originalDataSets - list containing entities from which this one is produced. */
    protected PresentationDataSet(List<IDataSet<? extends IElement>> originalDataSets) {
        // setOriginalDataSets is final, so calling it here cannot dispatch to a subclass override
        // before that subclass is initialised.
        setOriginalDataSets(originalDataSets);
    }

    @Override
    protected void afterAddElement(T element) {
        super.afterAddElement(element);

        // A null old value with the element as the new value marks an addition.
        firePropertyChange(Events.CHILD_EVENT, null, element);
    }

    @Override
    protected void afterRemoveElement(T element) {
        super.afterRemoveElement(element);
        // A removal reverses the pair: the element is the old value and null is the new one.
        firePropertyChange(Events.CHILD_EVENT, element, null);
    }

    // ORIGINAL DATA SETS
    
    @Override
    public final Collection<? extends IDataSet<? extends IElement>> getOriginalDataSets() {
        // Read-only view of the reference cache entry. Changes must go through
        // setOriginalDataSets.
        return Collections.unmodifiableCollection((Collection<? extends IDataSet<? extends IElement>>) getReferenceCache().getReferencedEntities(
                ORIGINALENTITIES_REFERENCE_NAME));
    }
    
    @Override
    public final void setOriginalDataSets(Collection<? extends IDataSet<? extends IElement>> elements) {
        getReferenceCache().setReferencedEntities(ORIGINALENTITIES_REFERENCE_NAME, elements);
    }
    
    /**
     * @param description
     *          Presentation {@link IDataSet} description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return Presentation {@link IDataSet} description
     */
    @Value
    public String getDescription() {
        return description;
    }
}
