/*
 * Colors node icons by value. Each node's number is placed on a gradient from LOWEST_VALUE_COLOR
 * to HIGHEST_VALUE_COLOR, optionally through MIDDLE_VALUE_COLOR, and the chosen color becomes the
 * node's FOREGROUND_COLOR. The gradient is computed once before the loop and shared by all nodes.
 * The configured ColorAssignmentType decides how values between minValue and maxValue land on that
 * gradient. Nodes lacking a FOREGROUND_COLOR meta property get no entry in the result.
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
 * Abstract base class for implementing color assignment layout for graph
 * algorithms, which base on node-defined colors (and thus for which
 * node foreground color changes)
 */
public abstract class AbstractGraphIconColoringAlgorithm extends
		AbstractGraphNodePropertyValueProvider {

	/**
	 * Method mapping the found (using mapIconsToValues) values of icons to
	 * appropriate set of information granules - setting respective icon color
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected Map<IPropertyContainer, List<Pair<MetaProperty, Object>>> mapNodeValuesToProperties(
			Map<IGraphBasicNode, Double> valueMap, double minValue,
			double maxValue) {
		// Number of gradient entries; a missing parameter throws NullPointerException on unboxing
		// before any node is touched.
		int colorNumber = (Integer) myParametersMap.get("COLOR_SCALE_RESOLUTION");

		HexColor minColor = (HexColor) myParametersMap
				.get("LOWEST_VALUE_COLOR");
		HexColor maxColor = (HexColor) myParametersMap
				.get("HIGHEST_VALUE_COLOR");
		HexColor middleColor = null;

		HexColor[] colorTable;
		// A present middle color gives a three-stop gradient; if it is absent, the two-color path
		// is used and middleColor stays null.
		if (myParametersMap.get("MIDDLE_VALUE_COLOR") != null) {
			middleColor = (HexColor) myParametersMap
					.get("MIDDLE_VALUE_COLOR");
			colorTable = ColorUtil.getLinerar3ColorGradient(minColor,
					middleColor, maxColor, colorNumber);
		} else {
			colorTable = ColorUtil.getLinear2ColorGradient(minColor, maxColor,
					colorNumber);
		}
		
		Map<IPropertyContainer, List<Pair<MetaProperty, Object>>> propertyValuesMap = new HashMap<IPropertyContainer, List<Pair<MetaProperty, Object>>>();

		for (IGraphBasicNode node : valueMap.keySet()) {
			MetaProperty nodeForegroundColorProperty = node
					.getMetaPropertyManager().getMetaProperty("FOREGROUND_COLOR");
			
			// Nodes without a foreground color property are skipped rather than given an empty
			// list, unlike the border variant, which always adds an entry.
			if (nodeForegroundColorProperty != null) {
				double value = valueMap.get(node);
				
				HexColor resultColor = GraphPropertyValueChangeUtil.matchColorToPropertyValue(colorTable, value,
						minValue, maxValue, (ColorAssignmentType) myParametersMap.get("COLOR_ASSIGNMENT_METHOD"));
				
				List<Pair<MetaProperty, Object>> propertyList = new ArrayList<Pair<MetaProperty, Object>>();
				propertyList.add(new Pair<MetaProperty, Object>(
						nodeForegroundColorProperty, resultColor));

				propertyValuesMap.put(node, propertyList);
			}
		}

		return propertyValuesMap;
	}
}
