/*
 * Maps each model object of the importer graph to a new edit part of the matching type:
 * NodeEditPart for nodes, GraphEditPart for the graph root and ConnectionEditPart for connections.
 */
package pl.edu.agh.cast.ui.importer.graph.editpart;

import org.eclipse.gef.EditPart;

import pl.edu.agh.cast.ui.importer.graph.model.ConnectionModel;
import pl.edu.agh.cast.ui.importer.graph.model.GraphModel;
import pl.edu.agh.cast.ui.importer.graph.model.NodeModel;

/**
 * Constructs {@link EditPart} instances for given models.
 */
public class EditPartFactory implements org.eclipse.gef.EditPartFactory {

	@Override
	public EditPart createEditPart(EditPart context, Object model) {
		EditPart editPart = null;
		if (model instanceof NodeModel) {
			editPart = new NodeEditPart((NodeModel) model);
		}

		else if (model instanceof GraphModel) {
			editPart = new GraphEditPart((GraphModel) model);
		}

		else if (model instanceof ConnectionModel) {
			editPart = new ConnectionEditPart((ConnectionModel) model);
		}

		// Any other model type gets no branch and yields null.
		return editPart;
	}

}
