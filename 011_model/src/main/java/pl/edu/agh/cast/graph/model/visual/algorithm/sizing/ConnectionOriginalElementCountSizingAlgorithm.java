package pl.edu.agh.cast.graph.model.visual.algorithm.sizing;

import java.util.Collection;
import java.util.Map;

import pl.edu.agh.cast.graph.model.presentation.IGraphConnection;
import pl.edu.agh.cast.graph.model.util.Messages;
import pl.edu.agh.cast.graph.model.visual.algorithm.ConnectionValueMappingUtil;

/**
 * Algorithm for resizing graph connections based on the number of original relations mapped to it (setting thicker connections for more numerous)
 * 
 */
public class ConnectionOriginalElementCountSizingAlgorithm extends AbstractGraphConnectionSizingAlgorithm {

  @Override
  public String getName() {
    return Messages.ConnectionOriginalElementCountSizingAlgorithm_DisplayName;
  }

  /**
   * Uses the original element counts from ConnectionValueMappingUtil as values, which the base
   * class then turns into line widths.
   */
  @Override
	protected Map<IGraphConnection, Integer> mapConnectionsToValues(Collection<? extends IGraphConnection> connections) {
    return ConnectionValueMappingUtil.mapByOriginalElementCount(connections);
	}
}
