/*
 * Border coloring driven by each node's connection count: IconValueMappingUtil supplies the
 * numbers, and AbstractGraphBorderColoringAlgorithm turns them into enabled, colored borders.
 */
package pl.edu.agh.cast.graph.model.visual.algorithm.coloring;

import java.util.Collection;
import java.util.Map;

import pl.edu.agh.cast.graph.model.presentation.IGraphBasicNode;
import pl.edu.agh.cast.graph.model.util.Messages;
import pl.edu.agh.cast.graph.model.visual.algorithm.IconValueMappingUtil;

public class BorderConnectionsCountColoringAlgorithm extends
		AbstractGraphBorderColoringAlgorithm {
	
	@Override
	public String getName() {
		// Returns a localized label from Messages rather than a literal string.
		return Messages.BorderConnectionsCountColoringAlgorithm_DisplayName;
	}

	@Override
	protected Map<IGraphBasicNode, Double> mapIconsToValues(
			Collection<? extends IGraphBasicNode> nodes) {
		return IconValueMappingUtil.mapByConnectionsCount(nodes, myParametersMap);
	}

}
