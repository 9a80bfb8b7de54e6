/*
 * Default statistics element: a plain presentation element over other presentation elements. It
 * carries the same model-type string as the statistics element interface and adds no state of its
 * own.
 */
package pl.edu.agh.cast.statistic.model;

import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.metadata.annotations.ModelType;
import pl.edu.agh.cast.data.model.presentation.IPresentationElement;
import pl.edu.agh.cast.data.model.presentation.PresentationElement;

@ModelType("ct://statistic/default/element")
public class StatisticsElement extends PresentationElement<IPresentationElement<IElement>> implements
		IStatisticsElement<IPresentationElement<IElement>> {

	private static final long serialVersionUID = 1L;

}
