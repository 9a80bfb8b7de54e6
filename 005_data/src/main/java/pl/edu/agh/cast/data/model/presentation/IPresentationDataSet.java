package pl.edu.agh.cast.data.model.presentation;

import java.util.Collection;

import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.metadata.annotations.AcceptedTypes;
import pl.edu.agh.cast.data.model.metadata.annotations.ModelType;

/**
 * The bare ModelType takes its default value. AcceptedTypes restricts elements to
 * IPresentationElement. CHILD_EVENT below is fired by PresentationDataSet whenever an element is
 * added or removed.
 */
@ModelType
@AcceptedTypes(IPresentationElement.class)
public interface IPresentationDataSet<T extends IPresentationElement<? extends IElement>> extends IDataSet<T> {

    /** Constants for property changes events within a diagram. */
    public static final class Events {

        /** Event in case of changes in the number of diagram's children. */
        public static final String CHILD_EVENT = "Diagram.CHILD";

        /** Event in case of any change in the diagram's children. */
        public static final String CHILDREN_EVENT = "Diagram.CHILDREN";
    }
    
    /** @return {@link IDataSet} instances from which this data set is produced. */
    public Collection<? extends IDataSet<? extends IElement>> getOriginalDataSets();

    /** Set an {@link IDataSet} instances from which this data set is produced.
     * @param originalDataSets - list of data sets */
    public void setOriginalDataSets(Collection<? extends IDataSet<? extends IElement>> originalDataSets);
}
