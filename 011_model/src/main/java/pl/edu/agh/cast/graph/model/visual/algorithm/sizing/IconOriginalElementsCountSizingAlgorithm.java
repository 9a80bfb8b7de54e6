package pl.edu.agh.cast.graph.model.visual.algorithm.sizing;

import java.util.Collection;
import java.util.Map;

import pl.edu.agh.cast.graph.model.presentation.IGraphBasicNode;
import pl.edu.agh.cast.graph.model.util.Messages;
import pl.edu.agh.cast.graph.model.visual.algorithm.IconValueMappingUtil;

/**
 * Algorithm for setting bigger icons for nodes with more number of original elements mapped to them
 * 
 */
public class IconOriginalElementsCountSizingAlgorithm extends AbstractGraphIconSizingAlgorithm {

  @Override
  public String getName() {
    return Messages.IconOriginalElementsCountSizingAlgorithm_DisplayName;
  }
  
  /**
   * Unlike the other icon algorithms, this passes no parameter map to the util.
   */
  @Override
	protected Map<IGraphBasicNode, Double> mapIconsToValues(Collection<? extends IGraphBasicNode> nodes) {
    return IconValueMappingUtil.mapByOriginalElementsCount(nodes);
  }
}
