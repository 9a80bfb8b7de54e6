/*
 * Hides the selected data sets after the user confirms, saving each descriptor with HIDDEN status
 * and closing any editor open on it. A failed save restores the previous status, shows an error
 * and moves on to the next descriptor.
 */
package pl.edu.agh.cast.ui.navigator.command;

import java.nio.file.AccessDeniedException;
import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.handlers.HandlerUtil;

import pl.edu.agh.cast.CoreServiceLocator;
import pl.edu.agh.cast.data.model.DataSetDescriptor;
import pl.edu.agh.cast.data.model.DataSetStatus;
import pl.edu.agh.cast.ui.navigator.util.Messages;

public class RemoveDataSetsCommand extends AbstractUiNavigatorCommand {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		List<DataSetDescriptor> descriptors = getSelectedDataSetDescriptors(event);
		String question;

		// Picks singular or plural question text from the selection size.
		if (descriptors.size() == 1)
			question = Messages.RemoveDataSetsCommand_DeleteElementDescription;
		else
			question = Messages.RemoveDataSetsCommand_DeleteElementsDescription;

		boolean result = MessageDialog.openQuestion(HandlerUtil.getActiveShell(event),
				Messages.NavigatorTreeView_2, question);

		if (!result)
			return null;

		for (DataSetDescriptor descriptor : descriptors) {
			// Kept so the in-memory status can be rolled back if persisting fails.
			DataSetStatus previousStatus = descriptor.getStatus();
			try {
				descriptor.setStatus(DataSetStatus.HIDDEN);
				CoreServiceLocator.getPersistenceProvider().saveDataSetDescriptor(descriptor);
			} catch (RuntimeException e) {
				String message = NLS.bind(Messages.RemoveDataSetsCommand_ErrorRemovingFile, descriptor.getName());
				// An AccessDeniedException cause switches the message to the read-only wording.
				if (e.getCause() instanceof AccessDeniedException)
					message = NLS.bind(Messages.RemoveDataSetsCommand_ErrorRemovingFileReadOnly, descriptor.getName());

				descriptor.setStatus(previousStatus);
				MessageDialog.openError(HandlerUtil.getActiveShell(event),
						Messages.RemoveDataSetsCommand_ErrorTitle, message);
				// Skips closing the editor, because the data set stays visible.
				continue;
			}
			// Close opened editor if exists
			IEditorPart editorPart = CoreServiceLocator.getEditorManager().getOpenedEditor(descriptor);
			// The editor is closed without saving.
			if (editorPart != null && editorPart.getSite() != null) {
				editorPart.getEditorSite().getPage().closeEditor(editorPart, false);
			}

		}
		return null;

	}

}
