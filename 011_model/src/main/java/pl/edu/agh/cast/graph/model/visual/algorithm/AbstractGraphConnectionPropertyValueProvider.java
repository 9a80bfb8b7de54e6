package pl.edu.agh.cast.graph.model.visual.algorithm;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.edu.agh.cast.common.collections.Pair;
import pl.edu.agh.cast.data.model.property.IPropertyContainer;
import pl.edu.agh.cast.data.model.property.MetaProperty;
import pl.edu.agh.cast.graph.model.presentation.IGraphConnection;
import pl.edu.agh.cast.graph.model.presentation.IGraphDataSet;

/**
 * Abstract class encompassing the methods to read and set connection's values.
 * 
 */
public abstract class AbstractGraphConnectionPropertyValueProvider implements
		IGraphPropertyValueProvider {

	/**
	 * Set by initialize and stored by reference, not copied. It stays null until initialize is
	 * called, and subclasses read their parameters from it.
	 */
	protected Map<String, Object> myParametersMap;

	@Override
	public void initialize(Map<String, Object> parametersMap) {
		this.myParametersMap = parametersMap;
	}

	@Override
	public Map<IPropertyContainer, List<Pair<MetaProperty, Object>>> getPropertiesToModify(
			IGraphDataSet<?> dataSet) {
		Collection<? extends IGraphConnection> connections = dataSet
				.getConnections();
		// Collections.max and min throw NoSuchElementException on an empty collection, so an empty
		// data set returns an empty map first.
		if (connections.size() == 0) {
			return new HashMap<IPropertyContainer, List<Pair<MetaProperty, Object>>>();
		}
		// This map must be non-empty and free of null values. Otherwise max or min below throws.
		Map<IGraphConnection, Integer> valueMap = mapConnectionsToValues(connections);
		// For example, values {2, 5, 9} give min 2 and max 9. When all values are equal, min
		// equals max, so subclasses get a zero-width range.
		int max = Collections.max(valueMap.values());
		int min = Collections.min(valueMap.values());

		return mapConnectionsValuesToProperties(valueMap, min, max);
	}

	/**
	 * Maps different connections to numeric values according to certain
	 * algorithm.
	 * 
	 * @param connections
	 *            the connections
	 * @return Map in which keys are connections and values are their calculated
	 *         values
	 */
	protected abstract Map<IGraphConnection, Integer> mapConnectionsToValues(
			Collection<? extends IGraphConnection> connections);

	/**
	 * Maps values of given connections to certain properties, using provided
	 * values. This map will be returned as the result of
	 * {@link #getPropertiesToModify(IGraphDataSet)} method
	 * 
	 * @param connectionsValues
	 *            Map count in which keys are connections and values are their
	 *            calculated values
	 * @param minimum
	 *            value calculated for connections
	 * @param maximum
	 *            value calculated for connections
	 * @return Map which is return as a result of
	 *         {@link #getPropertiesToModify(IGraphDataSet)} method
	 */
	protected abstract Map<IPropertyContainer, List<Pair<MetaProperty, Object>>> mapConnectionsValuesToProperties(
			Map<IGraphConnection, Integer> connectionsValues, int minimum,
			int maximum);

}
