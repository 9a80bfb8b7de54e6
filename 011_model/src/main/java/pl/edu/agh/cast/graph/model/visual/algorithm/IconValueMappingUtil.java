package pl.edu.agh.cast.graph.model.visual.algorithm;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import pl.edu.agh.cast.data.model.property.MetaProperty;
import pl.edu.agh.cast.data.model.property.direction.Direction;
import pl.edu.agh.cast.graph.model.presentation.IGraphBasicNode;
import pl.edu.agh.cast.graph.model.presentation.IGraphConnection;

/**
 * Class containing methods used for mapping graph icons to numeric values.
 * 
 */
public class IconValueMappingUtil {

	/**
	 * Maps each icon to its specified property value.
	 * 
	 * @param icons
	 *            the icons
	 * @param parametersMap
	 *            a Map containing parameters from user interface
	 * @return Map in which keys are icons and values are their calculated
	 *         values
	 */
	public static Map<IGraphBasicNode, Double> mapByPropertyValue(
			Collection<? extends IGraphBasicNode> icons,
			Map<String, Object> parametersMap) {
		// The CHOSEN_PROPERTY entry must hold a MetaProperty.
		MetaProperty chosenMetaProperty = (MetaProperty) parametersMap
				.get(IGraphAlgorithmConstants.Parameters.CHOSEN_PROPERTY);
		Map<IGraphBasicNode, Double> valueMap = new HashMap<IGraphBasicNode, Double>();
		for (IGraphBasicNode icon : icons) {
			// Only custom meta properties are searched, unlike the connection mapping, which
			// searches all meta properties. Nodes without the chosen property are left out of the
			// map.
			for (MetaProperty metaProperty : icon.getMetaPropertyManager()
					.getMetaCustomProperties()) {
				Object value = icon.getPropertyValue(metaProperty.getName());
				if (metaProperty.equals(chosenMetaProperty)) {
					double valueToPut = 0d;
					if (value != null) {
						// The value is parsed from its string form, so the Integer 7 becomes 7.0.
						// Non-numeric text throws NumberFormatException, and a null value counts
						// as 0.
						valueToPut = Double.valueOf(value.toString());
					}
					valueMap.put(icon, valueToPut);
					break;
				}
			}
		}
		return valueMap;
	}

	/**
	 * Maps each icon to number of original elements that it represents.
	 * 
	 * @param icons
	 *            the icons
	 * @return Map in which keys are icons and values are their calculated
	 *         values
	 */
	public static Map<IGraphBasicNode, Double> mapByOriginalElementsCount(
			Collection<? extends IGraphBasicNode> icons) {
		Map<IGraphBasicNode, Double> valueMap = new HashMap<IGraphBasicNode, Double>();
		for (IGraphBasicNode icon : icons) {
			// Multiplying by 1d widens the int count to double for the map.
			valueMap.put(icon, icon.getOriginalElements().size() * 1d);
		}
		return valueMap;
	}

	/**
	 * Maps each icon to number of connections that it has taking into account
	 * selected direction options.
	 * 
	 * @param icons
	 *            the icons
	 * @param parametersMap
	 *            a Map containing parameters from user interface
	 * @return Map in which keys are icons and values are their calculated
	 *         values
	 */
	public static Map<IGraphBasicNode, Double> mapByConnectionsCount(
			Collection<? extends IGraphBasicNode> icons,
			Map<String, Object> parametersMap) {
		Map<IGraphBasicNode, Double> valueMap = new HashMap<IGraphBasicNode, Double>();
		for (IGraphBasicNode icon : icons) {
			int count = 0;
			Collection<IGraphConnection<?>> connections = icon.getConnections();
			for (IGraphConnection<?> connection : connections) {
				// Undirected connections are counted once, and only when
				// COUNT_INDIRECTED_CONNECTIONS is true.
				if (connection.getDirectionType().equals(Direction.NOT_DIRECTED)) {
					if ((Boolean) parametersMap
							.get(IGraphAlgorithmConstants.Parameters.COUNT_INDIRECTED_CONNECTIONS)) {
						count++;
					}
				} else {
					// Ends are compared by reference. A directed self-loop counts twice when both
					// the incoming and outgoing flags are true.
					if ((Boolean) parametersMap
							.get(IGraphAlgorithmConstants.Parameters.COUNT_INCOMING_CONNECTIONS)
							&& connection.getTargetNode() == icon) {
						count++;
					}
					if ((Boolean) parametersMap
							.get(IGraphAlgorithmConstants.Parameters.COUNT_OUTGOING_CONNECTIONS)
							&& connection.getSourceNode() == icon) {
						count++;
					}
				}
			}
			valueMap.put(icon, count * 1d);
		}
		return valueMap;
	}
}
