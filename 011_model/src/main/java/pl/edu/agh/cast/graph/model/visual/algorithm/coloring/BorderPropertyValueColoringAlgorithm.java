/*
 * Border coloring keyed on a node property value, obtained through IconValueMappingUtil with the
 * shared parameters; the inherited method maps those values onto the border gradient.
 */
package pl.edu.agh.cast.graph.model.visual.algorithm.coloring;

import java.util.Collection;
import java.util.Map;

import pl.edu.agh.cast.graph.model.presentation.IGraphBasicNode;
import pl.edu.agh.cast.graph.model.util.Messages;
import pl.edu.agh.cast.graph.model.visual.algorithm.IconValueMappingUtil;

public class BorderPropertyValueColoringAlgorithm extends
		AbstractGraphBorderColoringAlgorithm {
	
	@Override
	public String getName() {
		return Messages.BorderPropertyValueColoringAlgorithm_DisplayName;
	}

	@Override
	protected Map<IGraphBasicNode, Double> mapIconsToValues(
			Collection<? extends IGraphBasicNode> nodes) {
		// Receives the same parameter map that the base class reads its colors from.
		return IconValueMappingUtil.mapByPropertyValue(nodes, myParametersMap);
	}

}
