/*
 * Icon coloring by connection count: IconValueMappingUtil supplies one number per node, and
 * AbstractGraphIconColoringAlgorithm sets each node's foreground color from the gradient.
 */
package pl.edu.agh.cast.graph.model.visual.algorithm.coloring;

import java.util.Collection;
import java.util.Map;

import pl.edu.agh.cast.graph.model.presentation.IGraphBasicNode;
import pl.edu.agh.cast.graph.model.util.Messages;
import pl.edu.agh.cast.graph.model.visual.algorithm.IconValueMappingUtil;

public class IconConnectionsCountColoringAlgorithm extends
		AbstractGraphIconColoringAlgorithm {
	
	@Override
	public String getName() {
		return Messages.IconConnectionsCountColoringAlgorithm_DisplayName;
	}

	@Override
	protected Map<IGraphBasicNode, Double> mapIconsToValues(
			Collection<? extends IGraphBasicNode> nodes) {
		// Uses the same helper as the border variant; only the superclass decides which property
		// is colored.
		return IconValueMappingUtil.mapByConnectionsCount(nodes, myParametersMap);
	}

}
