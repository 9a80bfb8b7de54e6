/*
 * Sizes node icons by a per-node score from IconValueMappingUtil.mapByConnectionsCount, which is
 * given the parameter map, and relies on the inherited interpolation to turn those scores into
 * icon width and height.
 */
package pl.edu.agh.cast.graph.model.visual.algorithm.sizing;

import java.util.Collection;
import java.util.Map;

import pl.edu.agh.cast.graph.model.presentation.IGraphBasicNode;
import pl.edu.agh.cast.graph.model.util.Messages;
import pl.edu.agh.cast.graph.model.visual.algorithm.IconValueMappingUtil;

/**
 * Algorithm for setting bigger icons for nodes with more sibling connections
 * 
 */
public class IconConnectionsCountSizingAlgorithm extends AbstractGraphIconSizingAlgorithm {

  @Override
  public String getName() {
    return Messages.IconConnectionsCountSizingAlgorithm_DisplayName;
  }
  
  @Override
	protected Map<IGraphBasicNode, Double> mapIconsToValues(Collection<? extends IGraphBasicNode> nodes) {
    return IconValueMappingUtil.mapByConnectionsCount(nodes, myParametersMap);
  }  
}
