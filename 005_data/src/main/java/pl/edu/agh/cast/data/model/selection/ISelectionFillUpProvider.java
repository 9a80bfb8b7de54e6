package pl.edu.agh.cast.data.model.selection;

import java.util.Collection;

import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;

/**
 * Provides methods allowing filling up the selection with elements that are derived from the selected elements (e.g.
 * selecting duplicates should also select the primary link in other data sets).
 */
public interface ISelectionFillUpProvider {

    /**
     * Fills given collection of selected elements with derived elements.
     * 
     * @param dataSet
     *            dataset with elements.
     * @param elements
     *            Selected collection of elements.
     * @return Filled collection of derived elements.
     */
    Collection<? extends IElement> fillUpSelection(IDataSet<? extends IElement> dataSet,
            Collection<? extends IElement> elements);
}
