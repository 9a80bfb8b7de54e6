package pl.edu.agh.cast.table.editor.command;

import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.menus.UIElement;

import pl.edu.agh.cast.table.editor.ui.TableEditor;

/**
 * This base class for items that manipulate table in {@link TableEditor}. It can be used in
 * toolbars and menus where item is in an enabled / disabled state.
 */
abstract class AbstractToggleTableEditorHandler extends AbstractTableEditorHandler
	implements IElementUpdater {

	/**
	 *
	 * @see org.eclipse.ui.commands.IElementUpdater#updateElement(org.eclipse.ui.menus.UIElement, java.util.Map)
	 */
	@Override
	public void updateElement(UIElement element, Map parameters) {
		// Reads the active editor from the workbench because updateElement receives no execution
		// event.
		IEditorPart activeEditor = PlatformUI.getWorkbench()
			.getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		// With any other editor active, the element's checked state is left as it was.
		if (activeEditor instanceof TableEditor) {
			// Checked state mirrors the state reported by the subclass.
			element.setChecked(getCheckedState((TableEditor) activeEditor));
		}
	}

	/**
	 * @param editor
	 */
	protected abstract boolean getCheckedState(TableEditor editor);

	/**
	 * Forces a refresh of command's UI elements in menus and toolbars. Must be called to enforce
	 * new command's checked state to be shown in UI.
	 * @param event
	 *            command execution event
	 */
	protected final void refreshCommandElements(ExecutionEvent event) {
		HandlerUtil.getActiveWorkbenchWindow(event).getService(
			ICommandService.class).refreshElements(event.getCommand().getId(), null);
	}
}
