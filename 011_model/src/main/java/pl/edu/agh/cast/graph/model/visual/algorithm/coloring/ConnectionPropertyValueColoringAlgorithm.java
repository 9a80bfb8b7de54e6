/*
 * Colors connection lines by a property value: ConnectionValueMappingUtil yields an integer per
 * connection using the shared parameters, and the inherited method matches it to a gradient color.
 */
package pl.edu.agh.cast.graph.model.visual.algorithm.coloring;

import java.util.Collection;
import java.util.Map;

import pl.edu.agh.cast.graph.model.presentation.IGraphConnection;
import pl.edu.agh.cast.graph.model.util.Messages;
import pl.edu.agh.cast.graph.model.visual.algorithm.ConnectionValueMappingUtil;

public class ConnectionPropertyValueColoringAlgorithm extends AbstractGraphConnectionColoringAlgorithm {
	
	@Override
	public String getName() {
		return Messages.ConnectionPropertyValueColoringAlgorithm_DisplayName;
	}

	@Override
	protected Map<IGraphConnection, Integer> mapConnectionsToValues(
			Collection<? extends IGraphConnection> connections) {
		// Passes along the same parameter map the base class reads its colors from.
		return ConnectionValueMappingUtil.mapByPropertyValue(connections, myParametersMap);
	}
}
