/*
 * Turns a precomputed number for each graph node into border settings. Every node in the value map
 * gets its border switched on. Nodes that also carry a BORDER_COLOR meta property get a color
 * picked from a gradient. The gradient is built once per call from the shared parameter map. Each
 * node's value is then placed on it between the given minimum and maximum, using the configured
 * assignment method. Subclasses supply only the display name and the node-to-value mapping.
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
import pl.edu.agh.cast.graph.model.presentation.IGraphBasicNode;
import pl.edu.agh.cast.graph.model.visual.algorithm.AbstractGraphNodePropertyValueProvider;
import pl.edu.agh.cast.graph.model.visual.algorithm.GraphPropertyValueChangeUtil;
import pl.edu.agh.cast.ui.util.ColorUtil;

/**
 * Abstract base class for implementing layout for graph algorithms, which base
 * on node-defined colors (and thus, for which color of node's border
 * changes)
 */
public abstract class AbstractGraphBorderColoringAlgorithm extends
		AbstractGraphNodePropertyValueProvider {

	/**
	 * Method mapping the found (using mapIconsToValues) values of icons to
	 * appropriate set of information granules - enabling the icon border and
	 * setting respective border color
	 */
	@Override
	protected Map<IPropertyContainer, List<Pair<MetaProperty, Object>>> mapNodeValuesToProperties(
			Map<IGraphBasicNode, Double> valueMap, double minValue,
			double maxValue) {
		Map<IPropertyContainer, List<Pair<MetaProperty, Object>>> propertyValuesMap = new HashMap<IPropertyContainer, List<Pair<MetaProperty, Object>>>();

		// The resolution sets how many colors the gradient holds, and it must be present in the
		// parameters, since unboxing a missing Integer throws NullPointerException before any node
		// is handled.
		int colorNumber = (Integer) myParametersMap.get("COLOR_SCALE_RESOLUTION");

		HexColor minColor = (HexColor) myParametersMap
				.get("LOWEST_VALUE_COLOR");
		HexColor maxColor = (HexColor) myParametersMap
				.get("HIGHEST_VALUE_COLOR");
		HexColor middleColor = null;

		HexColor[] colorTable;
		// When a middle color is configured, the gradient has three stops (lowest, middle,
		// highest); otherwise the scale runs straight from lowest to highest and middleColor stays
		// null.
		if (myParametersMap.get("MIDDLE_VALUE_COLOR") != null) {
			middleColor = (HexColor) myParametersMap
					.get("MIDDLE_VALUE_COLOR");
			colorTable = ColorUtil.getLinerar3ColorGradient(minColor,
					middleColor, maxColor, colorNumber);
		} else {
			colorTable = ColorUtil.getLinear2ColorGradient(minColor, maxColor,
					colorNumber);
		}

		for (IGraphBasicNode node : valueMap.keySet()) {
			MetaProperty nodeBorderEnabledProperty = node
					.getMetaPropertyManager().getMetaProperty("BORDER_ENABLED");

			List<Pair<MetaProperty, Object>> propertyList = new ArrayList<Pair<MetaProperty, Object>>();
			propertyList.add(new Pair<MetaProperty, Object>(
					nodeBorderEnabledProperty, new Boolean(true)));

			// The list goes into the map before the color is appended, and because the map holds
			// that same list, the later add still reaches the result; nodes without a border color
			// property keep only the enabled flag.
			propertyValuesMap.put(node, propertyList);

			MetaProperty nodeBorderColorProperty = node
					.getMetaPropertyManager().getMetaProperty(
							"BORDER_COLOR");

			if (nodeBorderColorProperty != null) {
				double count = valueMap.get(node);

				HexColor resultColor = GraphPropertyValueChangeUtil.matchColorToPropertyValue(colorTable, count,
						minValue, maxValue, (ColorAssignmentType) myParametersMap.get("COLOR_ASSIGNMENT_METHOD"));
				
				propertyList.add(new Pair<MetaProperty, Object>(
						nodeBorderColorProperty, resultColor));
			}
		}

		return propertyValuesMap;
	}
}
