/*
 * Presents one NodeModel as a NodeFigure placed so that the model's x coordinate is the node's
 * horizontal centre. Its connections come from filtering the node's connection collection by
 * source or target, and every connection end attaches to a single shared chopbox anchor on the
 * figure. A direct-edit or open request shows a label editor that is reused after its first
 * creation. A dropped property is bracketed, merged into the label and written to both the model
 * and the figure. A mouse drag only selects the node.
 */
package pl.edu.agh.cast.ui.importer.graph.editpart;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.draw2d.ChopboxAnchor;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.tools.DirectEditManager;
import org.eclipse.gef.tools.SelectEditPartTracker;
import org.eclipse.swt.dnd.DropTargetEvent;

import pl.edu.agh.cast.ui.common.propertytable.PropertyDropUtil;
import pl.edu.agh.cast.ui.importer.graph.figure.NodeFigure;
import pl.edu.agh.cast.ui.importer.graph.model.ConnectionModel;
import pl.edu.agh.cast.ui.importer.graph.model.NodeModel;
import pl.edu.agh.cast.ui.importer.graph.policy.ElementSelectionEditPolicy;
import pl.edu.agh.cast.ui.importer.graph.policy.SimpleEditPolicy;
import pl.edu.agh.cast.ui.importer.graph.util.LabelCellEditorLocator;
import pl.edu.agh.cast.ui.importer.graph.util.LabelEditManager;

/**
 * An element responsible for presenting {@link NodeModel} instances.
 */
public class NodeEditPart extends AbstractGraphicalEditPart implements org.eclipse.gef.NodeEditPart,
		IDropHandlingEditPart {

	/**
	 * Created lazily by getConnectionAnchor and shared by every incoming and outgoing connection
	 * of this node.
	 */
	private ConnectionAnchor connectionAnchor = null;
	/**
	 * Built on the first edit request and then reused.
	 */
	private DirectEditManager manager;

	NodeEditPart(NodeModel node) {
		setModel(node);
	}

	@Override
	protected IFigure createFigure() {
		return new NodeFigure(getModel().getName(), getModel().getLabel(), getModel().getIconId(),
				getModel().getIconSize());
	}

	@Override
	protected void refreshVisuals() {
		// The layout constraint is pushed to the parent before the base refresh runs.
		refreshSizeAndLocation();
		super.refreshVisuals();
	}

	private void refreshSizeAndLocation() {
		// Example: a model location of (200,50) with a preferred width of 80 gives a left edge of
		// 160, so the node spans 160 to 240, centred on x 200. The y value stays the top edge.
		Point location = getModel().getLocation();
		Dimension size = getFigure().getPreferredSize();
		location.x -= size.width / 2;
		Rectangle constraint = new Rectangle(location, size);
		((GraphEditPart) getParent()).setLayoutConstraint(this, getFigure(), constraint);
	}

	@Override
	protected void createEditPolicies() {
		installEditPolicy(EditPolicy.DIRECT_EDIT_ROLE, new SimpleEditPolicy());
		installEditPolicy(EditPolicy.LAYOUT_ROLE, new ElementSelectionEditPolicy());
	}

	private void performDirectEditRequest() {
		if (manager == null) {
			manager = new LabelEditManager(this, new LabelCellEditorLocator(getFigure()));
		}

		manager.show();
	}

	@Override
	public void performRequest(Request request) {
		// A double-click arrives as REQ_OPEN and opens the label editor just as direct edit does.
		if (request.getType() == RequestConstants.REQ_DIRECT_EDIT
				|| request.getType() == RequestConstants.REQ_OPEN) {
			performDirectEditRequest();
		} else {
			super.performRequest(request);
		}
	}

	@Override
	public NodeFigure getFigure() {
		return (NodeFigure) super.getFigure();
	}

	@Override
	protected List<ConnectionModel> getModelSourceConnections() {
		Collection<ConnectionModel> connections = getModel().getConnections();
		List<ConnectionModel> sourceConnections = new ArrayList<ConnectionModel>();
		for (ConnectionModel connection : connections) {
			// A connection whose source and target are both this node appears in both the source
			// list and the target list.
			if (connection.getSourceNode().equals(getModel())) {
				sourceConnections.add(connection);
			}
		}
		return sourceConnections;
	}

	@Override
	protected List<ConnectionModel> getModelTargetConnections() {
		Collection<ConnectionModel> connections = getModel().getConnections();
		List<ConnectionModel> targetConnections = new ArrayList<ConnectionModel>();
		for (ConnectionModel connection : connections) {
			if (connection.getTargetNode().equals(getModel())) {
				targetConnections.add(connection);
			}
		}
		return targetConnections;
	}

	@Override
	public ConnectionAnchor getSourceConnectionAnchor(org.eclipse.gef.ConnectionEditPart connection) {
		return getConnectionAnchor();
	}

	@Override
	public ConnectionAnchor getTargetConnectionAnchor(org.eclipse.gef.ConnectionEditPart connection) {
		return getConnectionAnchor();
	}

	@Override
	public ConnectionAnchor getSourceConnectionAnchor(Request request) {
		return getConnectionAnchor();
	}

	@Override
	public ConnectionAnchor getTargetConnectionAnchor(Request request) {
		return getConnectionAnchor();

	}

	private ConnectionAnchor getConnectionAnchor() {
		if (connectionAnchor == null) {
			// A chopbox anchor cuts each connection end at the figure's bounds along the line
			// toward the figure's centre.
			connectionAnchor = new ChopboxAnchor(getFigure());
		}
		return connectionAnchor;
	}

	@Override
	public NodeModel getModel() {
		return (NodeModel) super.getModel();
	}

	@Override
	public void handleDrop(DropTargetEvent event) {
		// Dropped data x becomes "[x]" and is merged with the current label. The figure holds its
		// own copy of the label, so both are updated.
		String withBrackets = PropertyDropUtil.createNewValue(getModel().getLabel(), String.format("[%s]",
				event.data.toString()));
		getModel().setLabel(withBrackets);
		getFigure().setLabel(withBrackets);
		getViewer().select(this);
		refresh();
	}

	@Override
	public DragTracker getDragTracker(Request request) {
	    // Replaces the default drag tracker, so pressing and dragging the mouse selects the node
	    // instead of moving it.
	    return new SelectEditPartTracker(this);
	}

}
