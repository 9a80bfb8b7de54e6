/*
 * Line coloring for connections whose integer value is the original-element count from
 * ConnectionValueMappingUtil; AbstractGraphConnectionColoringAlgorithm turns each count into a
 * LINE_COLOR on its gradient.
 */
package pl.edu.agh.cast.graph.model.visual.algorithm.coloring;

import java.util.Collection;
import java.util.Map;

import pl.edu.agh.cast.graph.model.presentation.IGraphConnection;
import pl.edu.agh.cast.graph.model.util.Messages;
import pl.edu.agh.cast.graph.model.visual.algorithm.ConnectionValueMappingUtil;

public class ConnectionOriginalElementCountColoringAlgorithm extends AbstractGraphConnectionColoringAlgorithm {
	
	@Override
	public String getName() {
		return Messages.ConnectionOriginalElementCountColoringAlgorithm_DisplayName;
	}

	@Override
	protected Map<IGraphConnection, Integer> mapConnectionsToValues(
			Collection<? extends IGraphConnection> connections) {
		// Needs only the connections; no parameters are passed to this mapping.
		return ConnectionValueMappingUtil.mapByOriginalElementCount(connections);
	}
}
