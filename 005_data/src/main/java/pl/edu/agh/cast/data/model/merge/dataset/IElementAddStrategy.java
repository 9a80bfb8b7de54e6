/*
 * Contract for turning an elements merge report into a single element inside a dataset, using the
 * custom types the type merge resolved, and returning that element.
 */
package pl.edu.agh.cast.data.model.merge.dataset;

import java.util.Set;

import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.ct.CustomType;
import pl.edu.agh.cast.data.model.merge.elements.ElementsMergeReport;

public interface IElementAddStrategy<T extends IElement> {

	/**
	 * @return result IElement
	 */
	IElement addElements(IDataSet<T> dataset, ElementsMergeReport mergeReport, Set<CustomType> resultTypes);
}
