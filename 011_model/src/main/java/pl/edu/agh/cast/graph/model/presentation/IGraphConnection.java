package pl.edu.agh.cast.graph.model.presentation;

import java.util.List;

import pl.edu.agh.cast.common.HexColor;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.metadata.annotations.ModelType;
import pl.edu.agh.cast.data.model.metadata.annotations.Reference;
import pl.edu.agh.cast.data.model.metadata.annotations.Value;
import pl.edu.agh.cast.data.model.presentation.constant.ICommonPropertiesConstants;
import pl.edu.agh.cast.data.model.property.annotation.Localization;
import pl.edu.agh.cast.data.model.property.annotation.PermanentProperty;
import pl.edu.agh.cast.data.model.property.annotation.type.DirectionDataPropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.IntegerPropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.ReferenceCollectionPropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.ReferencePropertyType;
import pl.edu.agh.cast.data.model.property.direction.Direction;
import pl.edu.agh.cast.data.model.visual.constant.IVisualLabelPropertiesConstants;
import pl.edu.agh.cast.data.model.visual.constant.IVisualLinePropertiesConstants;
import pl.edu.agh.cast.graph.model.visual.BendpointsStringSerializer;
import pl.edu.agh.cast.graph.model.visual.ConnectionBendpoint;

/**
 * Source and target are persisted as references in the GENERAL category. Bendpoints are declared
 * as a reference collection but serialized to a string by BendpointsStringSerializer.
 */
@ModelType(value = "ct://graph/default/connection")
@Localization({ IGraphElement.LocalizationProvider.class, ICommonPropertiesConstants.LocalizationProvider.class,
		IVisualLinePropertiesConstants.LocalizationProvider.class,
		IVisualLabelPropertiesConstants.LocalizationProvider.class })
public interface IGraphConnection<T extends IGraphBasicNode<?>>	extends IGraphElement<IElement>, IGraphHidable {
	 
	/**
	 * <p>
	 * Get the node, which is a source for connection.
	 */
	@PermanentProperty(name = "SOURCE_NODE", category = "GENERAL")
	@ReferencePropertyType
	@Reference
	T getSourceNode();
	
	/**
	 * <p>
	 * Get the node, which is a target for connection.
	 */
	@PermanentProperty(name = "TARGET_NODE", category = "GENERAL")
	@ReferencePropertyType
	@Reference
	T getTargetNode();
	
	/**
	 * <p>
	 * Set the source node for connection.
	 * 
     * @param sourceNode
     */
	void setSourceNode(T sourceNode);
	
	/**
	 * <p>
	 * Set the target node for connection.
	 * 
     * @param targetNode
     */
	void setTargetNode(T targetNode);

	/**
	 * A type (direction) of the arrow at the node on both sides of connection
	 */
	@PermanentProperty(name = "DIRECTED", category = "GENERAL")
	@DirectionDataPropertyType
	@Value
	Direction getDirectionType();

	// Persisted as DIRECTED in the GENERAL category.
	void setDirectionType(Direction directionType);

	/**
	 * Number of domain relations, which are represented by this connection
	 * 
	 */
	@PermanentProperty(name = "RELATIONS_COUNT", category = "DOMAIN")
	@IntegerPropertyType
	@Value
	Integer getRelationsCount();

	// RELATIONS_COUNT is the only DOMAIN-category property declared here; the others are GENERAL
	// or VISUAL.
	void setRelationsCount(Integer relationsCount);

	/**
	 * true if the connection is between the two given nodes.
	 */
	boolean isBetween(T node1, T node2);

	/**
	 * Set the locations of bend-points.
	 */
	void setBendpoints(List<ConnectionBendpoint> bendpoints);

	/**
	 * The locations of bend-points for this connection.
	 */
	@PermanentProperty(name = "LINE_BEND_POINTS", category = "VISUAL")
	@ReferenceCollectionPropertyType
	@Value(serializer = BendpointsStringSerializer.class)
	List<ConnectionBendpoint> getBendpoints();

	// Has no @PermanentProperty annotation, unlike the annotated getters above.
	HexColor getConnectionColor();
}
