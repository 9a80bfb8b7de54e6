package pl.edu.agh.cast.data.model.selection;

import java.util.Collection;

import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;

/**
 * Default implementation of selection fill up provider.
 */
class DefaultSelectionFillUpProvider implements ISelectionFillUpProvider {

    /**
     * Returns the very collection it receives, with no copy and no deduplication.
     */
    @Override
    public Collection<? extends IElement> fillUpSelection(IDataSet<? extends IElement> dataSet,
            Collection<? extends IElement> elements) {
        // by default nothing is made. Provider simply returns input collection.
        return elements;
    }
}
