/*
 * Marker type for presentation data sets whose elements are statistics elements; it adds no
 * methods, only the model-type annotation.
 */
package pl.edu.agh.cast.statistic.model;

import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.metadata.annotations.ModelType;
import pl.edu.agh.cast.data.model.presentation.IPresentationDataSet;

@ModelType
public interface IStatisticsDataSet<T extends IStatisticsElement<? extends IElement>> extends IPresentationDataSet<T> {

}
