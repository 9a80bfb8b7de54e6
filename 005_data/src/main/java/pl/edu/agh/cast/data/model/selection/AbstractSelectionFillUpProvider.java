package pl.edu.agh.cast.data.model.selection;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;

/**
 * Base implementation of {@link ISelectionFillUpProvider}.
 */
public abstract class AbstractSelectionFillUpProvider implements ISelectionFillUpProvider {

    @Override
    public Collection<? extends IElement> fillUpSelection(IDataSet<? extends IElement> dataSet,
            Collection<? extends IElement> elements) {
        // A set, so an element that is both selected and required by another selected element
        // appears only once. The input order is not kept.
        Set<IElement> result = new HashSet<IElement>();

        for (IElement element : elements) {
            result.add(element);
            // Adds only one level. Elements required by the required elements are not followed.
            Collection<IElement> requiredElements = getRequiredElements(element);
            if (requiredElements != null) {
                result.addAll(requiredElements);
            }
        }

        return result;
    }

    /**
     * Extracts elements required by the given parent element.
     * 
     * @param element
     *            Parent element.
     * @return Collection of required elements or <code>null</code> if parent element does not depend on other elements.
     */
    protected abstract Collection<IElement> getRequiredElements(IElement element);
}
