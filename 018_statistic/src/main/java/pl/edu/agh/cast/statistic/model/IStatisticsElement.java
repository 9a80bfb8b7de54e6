/*
 * Marker type for a presentation element wrapping other presentation elements, registered under
 * the default statistics element model type; it declares no methods.
 */
package pl.edu.agh.cast.statistic.model;

import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.metadata.annotations.ModelType;
import pl.edu.agh.cast.data.model.presentation.IPresentationElement;

@ModelType("ct://statistic/default/element")
public interface IStatisticsElement<T extends IPresentationElement<IElement>> extends IPresentationElement<T> {

}
