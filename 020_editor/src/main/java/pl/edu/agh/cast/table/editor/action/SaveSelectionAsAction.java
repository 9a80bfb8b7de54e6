/*
 * Wraps the save-selection command as a JFace action bound to one table editor. It is enabled only
 * while that editor has at least one selected cell, it shows the saveas image, and running it
 * invokes the command by its ID.
 */
package pl.edu.agh.cast.table.editor.action;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

import pl.edu.agh.cast.table.editor.Activator;
import pl.edu.agh.cast.table.editor.command.TableEditorPropertyTester;
import pl.edu.agh.cast.table.editor.ui.TableEditor;
import pl.edu.agh.cast.table.editor.util.Messages;
import pl.edu.agh.cast.ui.util.HandlerServiceUtil;

public class SaveSelectionAsAction extends Action {

	private TableEditor editor;

	public SaveSelectionAsAction(TableEditor tableEditor) {
		super(Messages.SaveSelectionAsAction_Name);
		this.editor = tableEditor;
	}

	@Override
	public boolean isEnabled() {
		// Reads the selection on every call, so the enabled state follows the current selection.
		return !TableEditorPropertyTester.noCellsSelected(editor);
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return Activator.imageDescriptorFromPlugin("pl.edu.agh.cast.table.editor",
				"images/saveas.gif");
	}

	/**
	 * @see Action#run()
	 */
	@Override
	public void run() {
		HandlerServiceUtil.runCommand("pl.edu.agh.cast.editor.saveselection");
	}
}
