/*
 * Renames the single selected data set through a name dialog, saves the descriptor, and copies the
 * new name into the model of an open CastEditor.
 */
package pl.edu.agh.cast.ui.navigator.command;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.ui.IEditorPart;

import pl.edu.agh.cast.CoreServiceLocator;
import pl.edu.agh.cast.data.model.DataSetDescriptor;
import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.editor.CastEditor;
import pl.edu.agh.cast.ui.common.dialog.SetNameDialogFactory;

public class RenameDataSetCommand extends AbstractUiNavigatorCommand {

	@Override
	public Object execute(ExecutionEvent event) {

		DataSetDescriptor dsDescriptor = getOnlyOneSelectedDataSetDescriptors(event);
		// Null when the first selected element is not a tree item.
		if (dsDescriptor == null) {
			return null;
		}
		String newName = SetNameDialogFactory.renameDataSetName(dsDescriptor.getName());
		// A null name leaves the descriptor, the storage and any open editor untouched.
		if (newName != null) {
			dsDescriptor.setName(newName);
			CoreServiceLocator.getPersistenceProvider().saveDataSetDescriptor(dsDescriptor);
			IEditorPart editorPart = CoreServiceLocator.getEditorManager().getOpenedEditor(dsDescriptor);
			// Keeps an open editor's model name in line with the saved descriptor.
			if (editorPart != null && editorPart instanceof CastEditor) {
				CastEditor<?> castEditor = (CastEditor) editorPart;
				((IDataSet) castEditor.getModel()).setName(newName);
			}
		}
		return null;
	}

}
