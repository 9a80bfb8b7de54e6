/*
 * Undoable rename of an element's label that updates the model, the figure and the edit part
 * together. The constructor takes only the figure, so setModel, setPart and setNewName must be
 * called before execute.
 */
package pl.edu.agh.cast.ui.importer.graph.command;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;

import pl.edu.agh.cast.ui.importer.graph.figure.ILabeledFigure;
import pl.edu.agh.cast.ui.importer.graph.model.ElementModel;

/**
 * Command for rename label in element
 * 
 */
public class RenameLabelCommand extends Command {

	private String oldName;
	private String newName;
	private ElementModel model;
	private ILabeledFigure figure;
	private EditPart part;

	public RenameLabelCommand(ILabeledFigure figure) {
		this.figure = figure;
	}

	@Override
	public void execute() {
		// The old label is captured at execute time, not at construction, so undo restores the
		// label the element had just before the rename.
		oldName = model.getLabel();
		model.setLabel(newName);
		figure.setLabel(newName);
		// Refreshing the part makes it re-read the changed model.
		part.refresh();
	}

	@Override
	public void undo() {
		model.setLabel(oldName);
		figure.setLabel(oldName);
		part.refresh();
	}

	public void setNewName(String newName) {
		this.newName = newName;
	}

	public void setModel(ElementModel model) {
		this.model = model;
	}

	public void setPart(EditPart editPart) {
		this.part = editPart;
	}
}
