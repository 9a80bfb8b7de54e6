/*
 * Shows the import configuration as a GEF graph of nodes and connections, and keeps that graph in
 * step with the configuration. The constructor wires a scrolling viewer with a custom root, an
 * edit part factory, text drop support and a one-element selection manager. Configuration events
 * arrive through propertyChange, which finds the matching edit part by element id and updates its
 * model, label, icon or status. Selection runs the other way: a selection in the viewer is
 * re-fired to listeners as SELECTION_CHANGED, carrying the selected part's model.
 */
package pl.edu.agh.cast.ui.importer.graph;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.LayeredPane;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.Request;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.editparts.ScalableRootEditPart;
import org.eclipse.gef.tools.SelectEditPartTracker;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

import pl.edu.agh.cast.common.property.IPropertyChangeProvider;
import pl.edu.agh.cast.common.property.PropertyChangeProviderHelper;
import pl.edu.agh.cast.ui.importer.config.ElementConfig;
import pl.edu.agh.cast.ui.importer.config.PropertyConfig;
import pl.edu.agh.cast.ui.importer.graph.editpart.ConnectionEditPart;
import pl.edu.agh.cast.ui.importer.graph.editpart.EditPartFactory;
import pl.edu.agh.cast.ui.importer.graph.editpart.NodeEditPart;
import pl.edu.agh.cast.ui.importer.graph.figure.ILabeledFigure;
import pl.edu.agh.cast.ui.importer.graph.figure.NodeFigure;
import pl.edu.agh.cast.ui.importer.graph.model.ConnectionModel;
import pl.edu.agh.cast.ui.importer.graph.model.ElementModel;
import pl.edu.agh.cast.ui.importer.graph.model.GraphModel;
import pl.edu.agh.cast.ui.importer.graph.model.NodeModel;
import pl.edu.agh.cast.ui.importer.graph.util.DropTargetColumnListener;
import pl.edu.agh.cast.ui.util.ColorUtil;
import pl.edu.agh.cast.util.StringUtil;

public class ImportGraphView extends Composite implements
		PropertyChangeListener, IPropertyChangeProvider {

	/**
	 * Property name for event informing that user has changed the selection of
	 * the element in graph
	 */
	public static final String SELECTION_CHANGED = "SELECTION_CHANGED";

	private static final String BACKGROUND_LAYER = "BACKGROUND_LAYER";

	/**
	 * Holds this view's listeners and fires SELECTION_CHANGED to them.
	 */
	private final PropertyChangeProviderHelper pcpHelper = new PropertyChangeProviderHelper(
			this);

	/**
	 * Paints an optional image behind the graph, centred on the layer and drawn with the
	 * configured alpha.
	 */
	private static final class BackgroundLayer extends Layer {

		private Image backgroundImage;
		private Rectangle imageBounds = null;
		private int alpha = 255;

		@Override
		protected void paintFigure(Graphics graphics) {
			// The alpha is set only between pushState and popState, so it does not leak into the
			// painting done afterwards by super.
			graphics.pushState();
			if (backgroundImage != null) {
				graphics.setAlpha(alpha);
				int xShift = 0;
				int yShift = 0;
				if (imageBounds != null) {
					// The shift is half the size difference, so the image's centre lands on the
					// layer's centre: an 800-wide image on a 600-wide layer gives xShift 100 and
					// is drawn at x = -100. A smaller image gives a negative shift, which pushes
					// it inward.
					xShift = (imageBounds.width - getBounds().width) / 2;
					yShift = (imageBounds.height - getBounds().height) / 2;
				}
				graphics.drawImage(backgroundImage, -xShift, -yShift);
			}
			graphics.popState();
			super.paintFigure(graphics);
		}

		@Override
		public Dimension getPreferredSize(int wHint, int hHint) {
			// Returns the shared Dimension.SINGLETON instead of measuring the image, so the image
			// size never sets the preferred size.
			return Dimension.SINGLETON;
		}

		public void setBackgroundImage(Image backgroundImage) {
			this.backgroundImage = backgroundImage;
			if (backgroundImage != null) {
				this.imageBounds = backgroundImage.getBounds();
			}
		}

		public void setAlpha(int alpha) {
			this.alpha = alpha;
		}

	}

	private final GraphicalViewer viewer;

	public ImportGraphView(Composite parent) {

		super(parent, SWT.BORDER);
		this.setLayout(new FillLayout());
		viewer = new ImportGraphViewer();

		ScalableRootEditPart rootPart = new ScalableRootEditPart() {

			@Override
			protected void createLayers(LayeredPane layeredPane) {
				// The layer is added before the standard layers, so it sits at the bottom and
				// every other layer paints over it.
				layeredPane.add(new BackgroundLayer(), BACKGROUND_LAYER);
				super.createLayers(layeredPane);
			}

			@Override
			public DragTracker getDragTracker(Request req) {
				// Dragging on empty canvas selects the root instead of drawing a marquee;
				// ImportGraphViewer then ignores that root selection.
				return new SelectEditPartTracker(this);
			}
		};

		viewer.createControl(this);
		// The edit domain is created without an editor part.
		viewer.setEditDomain(new DefaultEditDomain(null));
		viewer.setRootEditPart(rootPart);
		viewer.setEditPartFactory(new EditPartFactory());
		viewer.addDropTargetListener(new DropTargetColumnListener(viewer,
				TextTransfer.getInstance()));

		viewer.getControl().setBackground(ColorUtil.getColor(255, 255, 255));
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// Only the first element matters, because SingleSelectionManager keeps the
				// selection to one part.
				EditPart selectedPart = (EditPart) ((StructuredSelection) event
						.getSelection()).getFirstElement();
				pcpHelper.firePropertyChange(SELECTION_CHANGED, null,
						selectedPart.getModel());
			}
		});
		viewer.setSelectionManager(new SingleSelectionManager());
	}

	public void setBackgroundImage(Image backgroundImage) {
		getBackgroundLayer().setBackgroundImage(backgroundImage);
	}

	public void setBackgroundAlpha(int alpha) {
		getBackgroundLayer().setAlpha(alpha);
	}

	/**
	 * Finds the BackgroundLayer that createLayers registered under BACKGROUND_LAYER; the cast
	 * relies on the root being the ScalableRootEditPart set in the constructor.
	 */
	private BackgroundLayer getBackgroundLayer() {
		ScalableRootEditPart rootEditPart = (ScalableRootEditPart) viewer
				.getRootEditPart();
		BackgroundLayer backgroundLayer = (BackgroundLayer) rootEditPart
				.getLayer(BACKGROUND_LAYER);
		return backgroundLayer;

	}

	public void setModel(GraphModel model) {
		viewer.setContents(model);
	}

	public EditPart getContents() {
		return viewer.getContents();
	}

	public void select(EditPart part) {
		viewer.select(part);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Routes each configuration event by name; any name not listed is ignored.
		switch (evt.getPropertyName()) {
		case "TYPE_CHANGED":
			// A type change can replace both the label and the icon property, so both are
			// re-applied before the status.
			ElementConfig element = (ElementConfig) evt.getNewValue();
			setLabel(element, element.getLabelProperty().getValue());
			if (element.getIconProperty() != null) {
				setIcon(element, element.getIconProperty().getValue());
			}
			refreshState((ElementConfig) evt.getNewValue());
			break;
		case "USER_PROPERTY_REMOVED":
			refreshState((ElementConfig) evt.getNewValue());
			break;
		case "PROPERTY_STATUS_CHANGED":
			refreshState(((PropertyConfig) evt.getNewValue()).getElement());
			break;
		case "PROPERTY_MODIFIED":
			PropertyConfig prop = (PropertyConfig) evt.getNewValue();
			// Properties are compared by identity with the element's label and icon properties to
			// decide which part of the figure must change.
			if (prop.getElement().getLabelProperty() == prop) {
				setLabel(prop.getElement(), prop.getValue());
			} else if (prop.getElement().getIconProperty() == prop) {
				setIcon(prop.getElement(), prop.getElement().getIconProperty()
						.getValue());
			}
			refreshState(prop.getElement());
			break;
		case "NAV_COMBO_SELECTED":
			select((ElementConfig) evt.getNewValue());
			break;
		default:
			break;
		}
	}

	private void select(ElementConfig element) {
		select(getPartForConfig(element));
	}

	/**
	 * Searches node parts by id first, then the source connections of each node, so every
	 * connection is reached through its source node. Each top-level child must be a NodeEditPart.
	 * If no id matches, it throws IllegalArgumentException, and every caller fails with it.
	 */
	private AbstractGraphicalEditPart getPartForConfig(ElementConfig config) {
		for (Object object : viewer.getContents().getChildren()) {

			NodeEditPart part = (NodeEditPart) object;

			NodeModel model = part.getModel();
			if (model.getId().equals(config.getId())) {
				return part;
			}

			for (Object connectionPart : part.getSourceConnections()) {
				ConnectionModel connectionModel = ((ConnectionEditPart) connectionPart)
						.getModel();
				if (connectionModel.getId().equals(config.getId())) {
					return (ConnectionEditPart) connectionPart;
				}
			}

		}

		throw new IllegalArgumentException(
				String.format("Cannot find graph element for config: %s",
						config.getId()));
	}

	private void setLabel(ElementConfig config, String label) {

		AbstractGraphicalEditPart part = getPartForConfig(config);

		ElementModel model = (ElementModel) part.getModel();
		// Model, figure and part are updated only when the label really differs. A null label is
		// shown as an empty string.
		if (!StringUtil.areEqual(model.getLabel(), label)) {
			model.setLabel(label, false);
			((ILabeledFigure) part.getFigure())
					.setLabel(model.getLabel() == null ? "" : model.getLabel());
			part.refresh();
		}
	}

	private void setIcon(ElementConfig config, String iconId) {

		AbstractGraphicalEditPart part = getPartForConfig(config);

		// Only nodes carry icons; an icon change on a connection is dropped.
		if (part.getModel() instanceof NodeModel) {

			NodeModel model = (NodeModel) part.getModel();
			if (!StringUtil.areEqual(model.getIconId(), iconId)) {
				model.setIconId(iconId);
				((NodeFigure) part.getFigure()).setIcon(iconId);
				part.refresh();
			}
		}
	}

	/**
	 * Copies the configuration's status onto the figure. It is called after every handled
	 * configuration change except navigation.
	 */
	private void refreshState(ElementConfig config) {
		AbstractGraphicalEditPart part = getPartForConfig(config);
		((ILabeledFigure) part.getFigure()).setStatus(config.getStatus());
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener l) {
		pcpHelper.addPropertyChangeListener(l);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener l) {
		pcpHelper.removePropertyChangeListener(l);
	}

}
