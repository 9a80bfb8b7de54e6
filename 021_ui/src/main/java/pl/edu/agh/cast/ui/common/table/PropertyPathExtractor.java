/*
 * Follows a property path from a container, reading one registered property per segment, and
 * returns the last value, or null once a segment is unregistered or yields null; a non-container
 * intermediate value causes ClassCastException.
 */
package pl.edu.agh.cast.ui.common.table;

import pl.edu.agh.cast.data.model.projection.PropertyPath;
import pl.edu.agh.cast.data.model.property.IPropertyContainer;

public class PropertyPathExtractor {

    public static Object extractValue(PropertyPath path, IPropertyContainer propContainer) {
        Object element = propContainer;
        for (String segment : path.getSegments()) {
            IPropertyContainer pc = (IPropertyContainer) element;
            element = pc.getMetaPropertyManager().isNameRegistered(segment) ? pc.getPropertyValue(segment) : null;
            if (element == null) {
                break;
            }
        }
        return element;
    }
}
