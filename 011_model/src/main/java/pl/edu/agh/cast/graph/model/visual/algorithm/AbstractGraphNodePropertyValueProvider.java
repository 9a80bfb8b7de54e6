package pl.edu.agh.cast.graph.model.visual.algorithm;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.edu.agh.cast.common.collections.Pair;
import pl.edu.agh.cast.data.model.property.IPropertyContainer;
import pl.edu.agh.cast.data.model.property.MetaProperty;
import pl.edu.agh.cast.graph.model.presentation.IGraphBasicNode;
import pl.edu.agh.cast.graph.model.presentation.IGraphDataSet;

/**
 * Abstract class encompassing the methods to read and set nodes' values.
 * 
 */
public abstract class AbstractGraphNodePropertyValueProvider implements
		IGraphPropertyValueProvider {

	/**
	 * Set by initialize and stored by reference. It stays null until initialize is called, and
	 * subclasses read their parameters from it.
	 */
	protected Map<String, Object> myParametersMap;

	@Override
	public void initialize(Map<String, Object> parametersMap) {
		this.myParametersMap = parametersMap;
	}

	@Override
	public Map<IPropertyContainer, List<Pair<MetaProperty, Object>>> getPropertiesToModify(
			IGraphDataSet<?> dataSet) {
		Collection<? extends IGraphBasicNode> nodes = dataSet.getBasicNodes();
		// Guards Collections.max and min, which throw NoSuchElementException on an empty
		// collection.
		if (nodes.size() == 0) {
			return new HashMap<IPropertyContainer, List<Pair<MetaProperty, Object>>>();
		}
		// Mapping utilities may leave nodes out of the map. If every node is left out, the map is
		// empty and max below throws.
		Map<IGraphBasicNode, Double> valueMap = mapIconsToValues(nodes);
		// When all nodes have equal values, min equals max.
		double max = Collections.max(valueMap.values());
		double min = Collections.min(valueMap.values());

		return mapNodeValuesToProperties(valueMap, min, max);
	}

	/**
	 * Maps different icons to numeric values according to certain algorithm.
	 * 
	 * @param icons
	 *            the icons
	 * @return Map in which keys are Icons and values are their calculated
	 *         values
	 */
	protected abstract Map<IGraphBasicNode, Double> mapIconsToValues(
			Collection<? extends IGraphBasicNode> icons);

	/**
	 * Maps values of given icons to certain properties, using provided values.
	 * This map will be returned as the result of
	 * {@link #getPropertiesToModify(IGraphDataSet)} method
	 * 
	 * @param iconValues
	 *            Map count in which keys are icons and values are their
	 *            calculated values
	 * @param minimum
	 *            value calculated for nodes
	 * @param maximum
	 *            value calculated for nodes
	 * @return Map which is return
	 */
	protected abstract Map<IPropertyContainer, List<Pair<MetaProperty, Object>>> mapNodeValuesToProperties(
			Map<IGraphBasicNode, Double> iconValues, double minimum,
			double maximum);

}
