/*
 * Serves as the root edit part of the importer graph, a freeform layer with a 3-pixel margin whose
 * children are the graph's nodes. Its layout moves the origin so that the preferred content area
 * sits centred in the visible client area.
 */
package pl.edu.agh.cast.ui.importer.graph.editpart;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.FreeformLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.editpolicies.RootComponentEditPolicy;

import pl.edu.agh.cast.ui.importer.graph.model.GraphModel;
import pl.edu.agh.cast.ui.importer.graph.model.NodeModel;

/**
 * An element responsible for presenting {@link GraphModel} instances.
 */
public class GraphEditPart extends AbstractGraphicalEditPart {

	GraphEditPart(GraphModel graph) {
		setModel(graph);
	}

	@Override
	protected IFigure createFigure() {
		Figure figure = new FreeformLayer();
		figure.setBorder(new MarginBorder(3));
		figure.setLayoutManager(new FreeformLayout() {

			// centers the preferred content area within the client area
			@Override
			public Point getOrigin(IFigure parent) {
				Rectangle clientArea = parent.getClientArea();

				// Example: a client area of (3,3,400,300) has its centre at (203,153), and a
				// preferred size of 100x50 has its centre at (50,25). The origin becomes
				// (153,128), so content laid out from (0,0) appears centred.
				Rectangle prefRect = new Rectangle(new Point(0, 0), calculatePreferredSize(parent, -1, -1));
				Point prefRectCenter = prefRect.getCenter();
				Point clientAreaCenter = clientArea.getCenter();
				

				Dimension difference = clientAreaCenter.getDifference(prefRectCenter);
				return new Point(difference.width, difference.height);
			}

		});
		return figure;
	}

	@Override
	protected List<NodeModel> getModelChildren() {
		// Copies the node collection into a fresh list, so GEF reconciles the child parts against
		// a snapshot of the model's nodes.
		return new ArrayList<NodeModel>(getModel().getNodes());
	}

	@Override
	protected void createEditPolicies() {
		// The root policy makes delete requests on the diagram root produce no executable command.
		installEditPolicy(EditPolicy.COMPONENT_ROLE, new RootComponentEditPolicy());
	}

	@Override
	public GraphModel getModel() {
		return (GraphModel) super.getModel();
	}

}
