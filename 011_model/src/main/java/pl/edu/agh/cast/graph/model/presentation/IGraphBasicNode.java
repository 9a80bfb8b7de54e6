/*
 * Contract for a graph node that keeps its attached connections, can be hidden and has a z-order.
 * The type parameter ties each node to its connection type, as IGraphConnection is in turn
 * parameterised by the node type. Annotations register the model type and expose connections and
 * z-order as persistent VISUAL properties. Display names come from this interface's provider and
 * two visual-constant providers.
 */
package pl.edu.agh.cast.graph.model.presentation;

import java.util.Collection;

import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.metadata.annotations.ModelType;
import pl.edu.agh.cast.data.model.metadata.annotations.Value;
import pl.edu.agh.cast.data.model.property.AbstractPropertyLocalizationProvider;
import pl.edu.agh.cast.data.model.property.annotation.Localization;
import pl.edu.agh.cast.data.model.property.annotation.PermanentProperty;
import pl.edu.agh.cast.data.model.property.annotation.type.IntegerPropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.ReferenceCollectionPropertyType;
import pl.edu.agh.cast.data.model.visual.constant.IVisualBorderPropertiesConstants;
import pl.edu.agh.cast.data.model.visual.constant.IVisualCommonPropertiesConstants;
import pl.edu.agh.cast.graph.model.util.Messages;

@ModelType("ct://graph/default/basic-node")
@Localization({ IGraphBasicNode.LocalizationProvider.class, IVisualBorderPropertiesConstants.LocalizationProvider.class,
		IVisualCommonPropertiesConstants.LocalizationProvider.class })
public interface IGraphBasicNode<T extends IGraphConnection<?>> extends IGraphElement<IElement>, IGraphHidable {

	// CONNECTIONS is the key used both by the @PermanentProperty on getConnections and by the
	// localization provider, so both refer to the same property.
	final class Properties {

		public static final String CONNECTIONS = "CONNECTIONS"; //$NON-NLS-1$
	}

	final class Events {

		public static final String CONNECTION_EVENT = "IGraphBasicNode.Connection"; //$NON-NLS-1$
	}

	/**
	 *  The list of connections, which are attached to this node. 
	 */
	@PermanentProperty(name = Properties.CONNECTIONS, category = "VISUAL")
	@ReferenceCollectionPropertyType
	Collection<? extends T>	getConnections();
	
	void addAllConnections(Collection<? extends T> connections);

	boolean removeAllConnections(Collection<? extends T> connections);
	
	void addConnection(T connection);

	boolean removeConnection(T connection);
	
	void setZIndex(Integer zIndex);
	
	// Z_ORDER has no constant in Properties, so its name is written inline here.
	@PermanentProperty(name = "Z_ORDER", category = "VISUAL")
	@IntegerPropertyType
	@Value
	Integer getZIndex();

	class LocalizationProvider extends AbstractPropertyLocalizationProvider {

		@Override
		protected void init() {
			// Only CONNECTIONS gets a display name here, taken from the message bundle.
			addDisplayName(Properties.CONNECTIONS, Messages.IGraphBasicNode_0);
		}
	}

}
