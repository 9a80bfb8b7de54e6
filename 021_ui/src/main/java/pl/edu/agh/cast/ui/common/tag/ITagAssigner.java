package pl.edu.agh.cast.ui.common.tag;

import pl.edu.agh.cast.data.model.property.IPropertyContainer;

/**
 * Interface for checking whether given tag is to be assigned to given element
 *
 */
public interface ITagAssigner {

    /**
     * Check whether tag is to be assigned to given element
     *
     * @param element
     *            element to be checked
     * @return true if tag is to be assigned to given element
     */
    boolean assign(IPropertyContainer element, String propertyName, Object value);

}
