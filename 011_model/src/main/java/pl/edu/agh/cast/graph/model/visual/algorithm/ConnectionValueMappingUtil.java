package pl.edu.agh.cast.graph.model.visual.algorithm;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import pl.edu.agh.cast.data.model.property.MetaProperty;
import pl.edu.agh.cast.graph.model.presentation.IGraphConnection;

/**
 * Class containing methods used for mapping connections to numeric values.
 * 
 */
public class ConnectionValueMappingUtil {

	/**
	 * Maps each connection to its specified property value (read as an
	 * integer).
	 * 
	 * @param connections
	 *            collection of connections
	 * @param parametersMap
	 *            a Map containing parameters from user interface
	 * @return Map in which keys are connections and values are their calculated
	 *         values
	 */
	public static Map<IGraphConnection, Integer> mapByPropertyValue(
			Collection<? extends IGraphConnection> connections,
			Map<String, Object> parametersMap) {
		// The CHOSEN_PROPERTY entry must hold a MetaProperty. A missing entry throws
		// NullPointerException at getName.
		MetaProperty chosenMetaProperty = (MetaProperty) parametersMap
				.get(IGraphAlgorithmConstants.Parameters.CHOSEN_PROPERTY);
		Map<IGraphConnection, Integer> valueMap = new HashMap<IGraphConnection, Integer>();

		// The name "RELATIONS_COUNT" is matched as a pseudo-property. It uses each connection's
		// relations count instead of a stored property value.
		if (chosenMetaProperty.getName().equals("RELATIONS_COUNT")) {
			for (IGraphConnection connection : connections) {
				valueMap.put(connection, connection.getRelationsCount());
			}
			return valueMap;
		}

		// A connection without the chosen meta property gets no entry in the result.
		for (IGraphConnection connection : connections) {
			for (MetaProperty metaProperty : connection
					.getMetaPropertyManager().getMetaProperties()) {
				if (metaProperty.equals(chosenMetaProperty)) {
					Object value = connection.getPropertyValue(metaProperty
							.getName());
					if (value == null) {
						// A null value falls back to the type default. The cast below requires the
						// stored value to be an Integer.
						value = chosenMetaProperty.getType().getDefaultValue();
					}
					valueMap.put(connection, (Integer) value);
					// Only the first matching meta property is used.
					break;
				}
			}
		}
		return valueMap;
	}

	/**
	 * Maps each connection to number of original elements that it represents.
	 * 
	 * @param connections
	 *            the connections
	 * @return Map in which keys are connections and values are their calculated
	 *         values
	 */
	public static Map<IGraphConnection, Integer> mapByOriginalElementCount(
			Collection<? extends IGraphConnection> connections) {
		Map<IGraphConnection, Integer> valueMap = new HashMap<IGraphConnection, Integer>();
		for (IGraphConnection connection : connections) {
			valueMap.put(connection, connection.getOriginalElements().size());
		}
		return valueMap;
	}

}
