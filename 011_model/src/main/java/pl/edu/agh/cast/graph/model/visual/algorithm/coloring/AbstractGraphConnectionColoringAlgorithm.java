/*
 * Assigns line colors to graph connections from a precomputed integer per connection. The color
 * gradient is built once from the shared parameter map, with a middle stop when one is configured.
 * Each connection's value is then matched to a gradient entry between the given minimum and
 * maximum, using the configured assignment method. Only connections that have a LINE_COLOR meta
 * property appear in the returned map. Subclasses provide the name and the connection-to-value
 * mapping.
 */
package pl.edu.agh.cast.graph.model.visual.algorithm.coloring;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.edu.agh.cast.common.HexColor;
import pl.edu.agh.cast.common.collections.Pair;
import pl.edu.agh.cast.data.model.property.IPropertyContainer;
import pl.edu.agh.cast.data.model.property.MetaProperty;
import pl.edu.agh.cast.graph.model.presentation.IGraphConnection;
import pl.edu.agh.cast.graph.model.visual.algorithm.AbstractGraphConnectionPropertyValueProvider;
import pl.edu.agh.cast.graph.model.visual.algorithm.GraphPropertyValueChangeUtil;
import pl.edu.agh.cast.ui.util.ColorUtil;

/**
 * Abstract base class for implementing color assignment layout for graph
 * algorithms, which base on connection-defined colors (and thus for which
 * connetion color changes)
 */
public abstract class AbstractGraphConnectionColoringAlgorithm extends
		AbstractGraphConnectionPropertyValueProvider {

	/**
	 * Method mapping the found (using mapConnectionsToValues()) values of
	 * connections to appropriate set of information granules - setting
	 * respective connection color
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected Map<IPropertyContainer, List<Pair<MetaProperty, Object>>> mapConnectionsValuesToProperties(
			Map<IGraphConnection, Integer> valueMap, int minValue, int maxValue) {
		Map<IPropertyContainer, List<Pair<MetaProperty, Object>>> propertyValuesMap = new HashMap<IPropertyContainer, List<Pair<MetaProperty, Object>>>();

		// COLOR_SCALE_RESOLUTION fixes the number of gradient entries and must be set, as a
		// missing value fails on unboxing.
		int colorNumber = (Integer) myParametersMap.get("COLOR_SCALE_RESOLUTION");

		HexColor minColor = (HexColor) myParametersMap
				.get("LOWEST_VALUE_COLOR");
		HexColor maxColor = (HexColor) myParametersMap
				.get("HIGHEST_VALUE_COLOR");
		HexColor middleColor = null;

		HexColor[] colorTable;
		if (myParametersMap.get("MIDDLE_VALUE_COLOR") != null) {
			middleColor = (HexColor) myParametersMap
					.get("MIDDLE_VALUE_COLOR");
			colorTable = ColorUtil.getLinerar3ColorGradient(minColor,
					middleColor, maxColor, colorNumber);
		} else {
			colorTable = ColorUtil.getLinear2ColorGradient(minColor, maxColor,
					colorNumber);
		}

		for (IGraphConnection connection : valueMap.keySet()) {
			MetaProperty connectionColorProperty = connection
					.getMetaPropertyManager().getMetaProperty(
							"LINE_COLOR");

			// A connection without a LINE_COLOR property gets no entry at all, so the result can
			// hold fewer keys than valueMap.
			if (connectionColorProperty != null) {
				
				int count = valueMap.get(connection);

				// The same minValue and maxValue bound every connection, so each color is relative
				// to the whole set of values rather than to the single connection.
				HexColor resultColor = GraphPropertyValueChangeUtil.matchColorToPropertyValue(colorTable, count,
						minValue, maxValue, (ColorAssignmentType) myParametersMap.get("COLOR_ASSIGNMENT_METHOD"));

				List<Pair<MetaProperty, Object>> propertyList = new ArrayList<Pair<MetaProperty, Object>>();
				propertyList.add(new Pair<MetaProperty, Object>(
						connectionColorProperty, resultColor));

				propertyValuesMap.put(connection, propertyList);
			}
		}

		return propertyValuesMap;
	}
}
