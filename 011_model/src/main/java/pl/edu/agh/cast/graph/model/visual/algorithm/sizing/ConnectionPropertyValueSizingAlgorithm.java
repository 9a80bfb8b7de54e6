package pl.edu.agh.cast.graph.model.visual.algorithm.sizing;

import java.util.Collection;
import java.util.Map;

import pl.edu.agh.cast.graph.model.presentation.IGraphConnection;
import pl.edu.agh.cast.graph.model.util.Messages;
import pl.edu.agh.cast.graph.model.visual.algorithm.ConnectionValueMappingUtil;

/**
 * Algorithm for setting wider connections for connections with higher value of the property, which value is mapped on the connections
 * 
 */
public class ConnectionPropertyValueSizingAlgorithm extends AbstractGraphConnectionSizingAlgorithm {

  @Override
  public String getName() {
    return Messages.ConnectionPropertyValueSizingAlgorithm_DisplayName;
  }

  /**
   * The connections and the shared parameter map go to the util, and the base class scales the
   * values it returns into line widths.
   */
  @Override
	protected Map<IGraphConnection, Integer> mapConnectionsToValues(Collection<? extends IGraphConnection> connections) {
    return ConnectionValueMappingUtil.mapByPropertyValue(connections, myParametersMap);
  }
}
