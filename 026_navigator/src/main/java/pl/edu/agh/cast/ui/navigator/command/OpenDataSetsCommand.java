/*
 * Opens editors for data sets: either the descriptors selected in the navigator or, through the
 * static helpers, a given descriptor or an unsaved in-memory data set. The editor id comes from
 * the caller or from the editor manager by descriptor type. A missing id or a PartInitException is
 * logged and shown in an error dialog instead of being thrown.
 */
package pl.edu.agh.cast.ui.navigator.command;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

import pl.edu.agh.cast.CoreServiceLocator;
import pl.edu.agh.cast.data.model.DataSetDescriptor;
import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.editor.CastEditor;
import pl.edu.agh.cast.editor.IEditorManager;
import pl.edu.agh.cast.editor.input.NotPersistedDataSetProvider;
import pl.edu.agh.cast.editor.input.PersistedDataSetProvider;
import pl.edu.agh.cast.editor.input.ProvidedDataSetEditorInput;
import pl.edu.agh.cast.ui.navigator.util.Messages;

public class OpenDataSetsCommand extends AbstractUiNavigatorCommand {

	private static Logger log = Logger.getLogger(OpenDataSetsCommand.class);

	/**
	 * Opens one editor per selected descriptor; selection problems surface as
	 * IllegalStateException from the base class.
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		List<DataSetDescriptor> toOpen = getSelectedDataSetDescriptors(event);
		for (DataSetDescriptor desc : toOpen) {
			openEditor(desc);
		}
		return null;
	}

	public static IEditorPart openEditor(DataSetDescriptor desc) {
		return openEditor(desc, null, null);
	}

	/**
	 * Reuses an editor already open for the descriptor instead of opening a second one, and
	 * returns null when no editor id can be found.
	 */
	public static IEditorPart openEditor(DataSetDescriptor desc, String editorId, Map<String, Object> parameters) {
		IEditorPart result = null;
		IEditorManager editorManager = CoreServiceLocator.getEditorManager();

		// An explicit editorId takes precedence over the lookup by descriptor type.
		String id = (editorId != null ? editorId : editorManager.findEditorId(desc.getType()));
		if (id == null) {
			log.error(String.format("Cannot find editor for descriptor: %s", desc));
			MessageDialog.openError(Display.getCurrent().getActiveShell(), Messages.NavigatorTreeView_8,
					Messages.NavigatorTreeView_9);
			return result;
		}

		result = editorManager.getOpenedEditor(desc);
		if (result != null) {
			// The existing editor is activated even when its id differs from the requested one;
			// the user is only informed of the mismatch.
			if (!result.getEditorSite().getId().equals(id)) {
				MessageDialog.openInformation(Display.getCurrent().getActiveShell(), Messages.OpenDataSetsCommand_0, Messages.OpenDataSetsCommand_1);
			}
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().activate(result);
		} else {
			try {
				// The persisted provider receives only the descriptor id, so the data set is
				// loaded by id, and the parameters are passed on with the input.
				IEditorInput editorInput = new ProvidedDataSetEditorInput(new PersistedDataSetProvider(desc.getId()),
						parameters);
				result = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
						.openEditor(editorInput, id);
				// A CastEditor that reports itself cancelled right after opening is closed without
				// saving, and result still refers to that editor.
				if (result instanceof CastEditor && ((CastEditor<?>) result).isCancelled()) {
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeEditor(result, false);
				}
			} catch (PartInitException e) {
				log.error(String.format(
						"An error occurred while opening data set descriptor (%s)", desc.getClass().getName()));
				MessageDialog.openError(Display.getCurrent().getActiveShell(), Messages.NavigatorTreeView_8, Messages.NavigatorTreeView_9);
			}
		}
		return result;
	}

	/**
	 * Uses the same id lookup as openEditor, but always opens a new editor over the in-memory data
	 * set without checking whether one is already open.
	 */
	public static IEditorPart openEditorForNotSavedDataset(IDataSet<? extends IElement> dataset, String editorId, Map<String, Object> parameters) {
		IEditorPart result = null;
		IEditorManager editorManager = CoreServiceLocator.getEditorManager();

		String id = (editorId != null ? editorId : editorManager.findEditorId(dataset.getDescriptor().getType()));
		if (id == null) {
			log.error(String.format("Cannot find editor for not saved data set descriptor: %s", dataset.getDescriptor()));
			MessageDialog.openError(Display.getCurrent().getActiveShell(), Messages.NavigatorTreeView_8,
					Messages.NavigatorTreeView_9);
			return result;
		} 
		
		try {
			IEditorInput editorInput = new ProvidedDataSetEditorInput(new NotPersistedDataSetProvider((IDataSet) dataset),
					parameters);
			result = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().openEditor(editorInput, id);
		} catch (PartInitException e) {
			log.error(String.format("An error occurred while opening not saved data set descriptor (%s)", dataset
					.getDescriptor().getClass().getName()));
			MessageDialog.openError(Display.getCurrent().getActiveShell(), Messages.NavigatorTreeView_8, Messages.NavigatorTreeView_9);
		}
		return result;
	}
}
