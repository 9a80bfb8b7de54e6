/*
 * Icon coloring by each node's original-elements count from IconValueMappingUtil, which
 * AbstractGraphIconColoringAlgorithm converts into a foreground color on its gradient.
 */
package pl.edu.agh.cast.graph.model.visual.algorithm.coloring;

import java.util.Collection;
import java.util.Map;

import pl.edu.agh.cast.graph.model.presentation.IGraphBasicNode;
import pl.edu.agh.cast.graph.model.util.Messages;
import pl.edu.agh.cast.graph.model.visual.algorithm.IconValueMappingUtil;

public class IconOriginalElementsCountColoringAlgorithm extends
		AbstractGraphIconColoringAlgorithm {
	
	@Override
	public String getName() {
		return Messages.IconOriginalElementsCountColoringAlgorithm_DisplayName;
	}

	@Override
	protected Map<IGraphBasicNode, Double> mapIconsToValues(
			Collection<? extends IGraphBasicNode> nodes) {
		// Shares its value mapping with the border variant and, like it, passes no parameters.
		return IconValueMappingUtil.mapByOriginalElementsCount(nodes);
	}

}
