/*
 * Contract for a copyable and pastable data set of graph elements. It exposes nodes, connections,
 * legend content, the layout and location-event flags, and a diagram refresh trigger. The Events
 * class holds the names of events fired on such a data set. GraphDataSet implements the flags, the
 * legend lookups and the refresh trigger.
 */
package pl.edu.agh.cast.graph.model.presentation;

import java.util.Collection;

import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.copier.ICopyable;
import pl.edu.agh.cast.data.model.copier.IPastable;
import pl.edu.agh.cast.data.model.metadata.annotations.AcceptedTypes;
import pl.edu.agh.cast.data.model.metadata.annotations.ModelType;
import pl.edu.agh.cast.data.model.metadata.annotations.Value;
import pl.edu.agh.cast.data.model.presentation.IPresentationDataSet;
import pl.edu.agh.cast.data.model.property.annotation.Localization;
import pl.edu.agh.cast.data.model.visual.constant.IVisualDiagramPropertiesConstants;
import pl.edu.agh.cast.graph.model.legend.IAbstractLegendModel;
import pl.edu.agh.cast.graph.model.legend.ILegendElement;

@ModelType
@AcceptedTypes({ IGraphBasicNode.class, IGraphElement.class })
@Localization({ IDataSet.LocalizationProvider.class, IVisualDiagramPropertiesConstants.LocalizationProvider.class })
public interface IGraphDataSet<T extends IGraphElement<? extends IElement>> extends IPresentationDataSet<T>,
		ICopyable, IPastable  {

	final class Events {

		public static final String MARK_AS_LABEL_EVENT = "IDataSet.MarkAsLabelEvent"; //$NON-NLS-1$

		/**
		 * GraphDataSet.forceDiagramRefreshEvent fires a property change under this name.
		 */
		public static final String DIAGRAM_REFRESH_EVENT = "DataSet.RefreshDiagram"; //$NON-NLS-1$
	}

	/**
	 * Returns collection of graph basic nodes
	 */
	Collection<? extends IGraphBasicNode> getBasicNodes();

	/**
	 * Returns collection of graph connections
	 */
	Collection<? extends IGraphConnection> getConnections();

	// @Value marks the layout flag as a value property. In GraphDataSet the flag starts false.
	@Value
	boolean isLayoutInitialized();

	void markLayoutInitialized();

	// GraphDataSet only stores this flag and does not read it itself.
	boolean isSuppressLocationChangeEvents();

	void setSuppressLocationChangeEvents(boolean suppress);

	void forceDiagramRefreshEvent();

	Collection<ILegendElement> getLegendElements();

	Collection<IAbstractLegendModel> getLegend();
}
