package pl.edu.agh.cast.ui.common.decorator;

import java.util.List;

/**
 * Interface which should be implemented for figures which want to be decorated.
 */
public interface IDecorableFigure {
    /**
     * Gets list of decorable properties.
     */
    List<String> getEnabledDecorationProperties();

    /**
     * Sets list of decorable properties.
     * 
     * @param decorablePropertyList
     *            List of decorable properties.
     */
    void setEnabledDecorationProperties(List<String> decorablePropertyList);
}
