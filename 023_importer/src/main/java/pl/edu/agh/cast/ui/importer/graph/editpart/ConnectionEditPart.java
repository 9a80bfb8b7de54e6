/*
 * Presents one ConnectionModel as a LabeledConnection drawn between the anchors that its source
 * and target node parts supply, with the model's label placed on the line. A direct-edit or an
 * open request shows an in-place label editor, which is built once and then reused. A property
 * dropped from the properties view is wrapped in brackets and merged into the label. The model and
 * the figure each keep their own copy of the label, so every change here writes to both before the
 * part refreshes.
 */
package pl.edu.agh.cast.ui.importer.graph.editpart;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.editparts.AbstractConnectionEditPart;
import org.eclipse.gef.tools.DirectEditManager;
import org.eclipse.swt.dnd.DropTargetEvent;

import pl.edu.agh.cast.ui.common.propertytable.PropertyDropUtil;
import pl.edu.agh.cast.ui.importer.graph.figure.LabeledConnection;
import pl.edu.agh.cast.ui.importer.graph.model.ConnectionModel;
import pl.edu.agh.cast.ui.importer.graph.policy.ElementSelectionEditPolicy;
import pl.edu.agh.cast.ui.importer.graph.policy.SimpleEditPolicy;
import pl.edu.agh.cast.ui.importer.graph.util.LabelCellEditorLocator;
import pl.edu.agh.cast.ui.importer.graph.util.LabelEditManager;
import pl.edu.agh.cast.ui.util.ColorUtil;

/**
 * An {@link EditPart} for presenting a connection between two {@link NodeModel}
 * instances
 */
public class ConnectionEditPart extends AbstractConnectionEditPart implements IDropHandlingEditPart {

	/**
	 * Created on the first edit request and kept for later ones, so the editor is not rebuilt on
	 * each edit.
	 */
	private DirectEditManager manager;

	ConnectionEditPart(ConnectionModel model) {
		setModel(model);
	}

	@Override
	protected IFigure createFigure() {
		LabeledConnection conn = new LabeledConnection(getModel().getName());
		conn.setSourceAnchor(getSourceConnectionAnchor());
		conn.setTargetAnchor(getTargetConnectionAnchor());

		conn.setLabel(getModel().getLabel());
		conn.getLabelFigure().setBackgroundColor(ColorUtil.getColor(255, 255, 255));
		// Places the label from the current bendpoint count, so this runs after the anchors are
		// set and before the figure is returned.
		conn.refreshLabelLocation();

		return conn;
	}

	@Override
	protected void createEditPolicies() {
		installEditPolicy(EditPolicy.DIRECT_EDIT_ROLE, new SimpleEditPolicy());
		installEditPolicy(EditPolicy.LAYOUT_ROLE, new ElementSelectionEditPolicy());
	}

	@Override
	public void performRequest(Request request) {
		// A double-click arrives as REQ_OPEN, so it starts label editing just as a direct-edit
		// request does.
		if (request.getType() == RequestConstants.REQ_DIRECT_EDIT
				|| request.getType() == RequestConstants.REQ_OPEN) {
			performDirectEditRequest();
		} else {
			super.performRequest(request);
		}
	}

	private void performDirectEditRequest() {
		if (manager == null) {
			manager = new LabelEditManager(this, new LabelCellEditorLocator(getFigure()));
		}

		manager.show();
	}
	
	@Override
	public LabeledConnection getFigure() {
		return (LabeledConnection) super.getFigure();
	}

	@Override
	public ConnectionModel getModel() {
		return (ConnectionModel) super.getModel();
	}

	@Override
	public void handleDrop(DropTargetEvent event) {
		// Dropped data x becomes "[x]"; for example, dropped data city becomes "[city]", which is
		// merged with the current label to give the new value.
		String withBrackets = PropertyDropUtil.createNewValue(getModel().getLabel(), String.format("[%s]",
				event.data.toString()));
		getModel().setLabel(withBrackets);
		// The figure keeps its own label copy, so it must be set as well as the model before the
		// part is selected and refreshed.
		getFigure().setLabel(withBrackets);
		getViewer().select(this);
		refresh();
	}

}
