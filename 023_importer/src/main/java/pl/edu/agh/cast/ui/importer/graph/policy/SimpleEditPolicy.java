/*
 * Direct-edit policy that turns the cell editor's value into a RenameLabelCommand for the host's
 * figure, model and edit part. It also claims every request for its host.
 */
package pl.edu.agh.cast.ui.importer.graph.policy;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.DirectEditPolicy;
import org.eclipse.gef.requests.DirectEditRequest;

import pl.edu.agh.cast.ui.importer.graph.command.RenameLabelCommand;
import pl.edu.agh.cast.ui.importer.graph.figure.ILabeledFigure;
import pl.edu.agh.cast.ui.importer.graph.model.ElementModel;

public class SimpleEditPolicy extends DirectEditPolicy {

    protected Command getDirectEditCommand(DirectEditRequest request) {
        RenameLabelCommand command = new RenameLabelCommand((ILabeledFigure) getHostFigure());
        command.setModel((ElementModel) getHost().getModel());
        command.setPart(getHost());
        // The editor value is cast to String and trimmed, so "  Node A " is stored as "Node A"; a
        // null value throws on trim.
        command.setNewName(((String) request.getCellEditor().getValue()).trim());
        return command;
    }

    /**
     * Left empty, so the figure shows no live preview while the user is typing.
     */
    protected void showCurrentEditValue(DirectEditRequest request) {
    }

    public EditPart getTargetEditPart(Request request) {
        return getHost();
    }

}
