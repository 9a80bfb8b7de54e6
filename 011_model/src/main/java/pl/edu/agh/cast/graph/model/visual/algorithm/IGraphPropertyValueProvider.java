package pl.edu.agh.cast.graph.model.visual.algorithm;

import java.util.List;
import java.util.Map;

import pl.edu.agh.cast.common.collections.Pair;
import pl.edu.agh.cast.data.model.property.IPropertyContainer;
import pl.edu.agh.cast.data.model.property.MetaProperty;
import pl.edu.agh.cast.graph.model.presentation.IGraphDataSet;

/**
 * Interface containing some common methods for modifying element properties.
 * 
 */
public interface IGraphPropertyValueProvider {

	/**
	 * Returns the name of algorithm
	 * 
	 * @return String representing algorithm name
	 */
	public String getName();

	/**
	 * This method receives a selected parameters map from user interface and
	 * sets that map as base for its method.
	 * 
	 * @param parametersMap
	 *            the parameters map
	 */
	public void initialize(Map<String, Object> parametersMap);

	/**
	 * Goes through the data set, for which this algorithm is set, calculates
	 * appropriate values for each element and maps them to certain properties
	 * from the element's container MetaPropertyManager to reflect those values
	 * in the view.
	 * 
	 * @param dataSet
	 *            the data set
	 * @return Map in which keys represent IPropertyContainers containing these
	 *         elements, for which some change of property value should occur.
	 *         The values of the map are lists of pairs, in which keys stand for
	 *         MetaProperty affected by change and values are new values of
	 *         changed properties.
	 */
	public Map<IPropertyContainer, List<Pair<MetaProperty, Object>>> getPropertiesToModify(
			IGraphDataSet<?> dataSet);

}
