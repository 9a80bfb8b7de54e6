/*
 * Toggles the filter row of the active table editor; the check mark in menus and toolbars follows
 * the table control's filtering flag.
 */
package pl.edu.agh.cast.table.editor.command;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

import pl.edu.agh.cast.table.editor.ui.TableEditor;

public class ToggleFilterRowCommand extends AbstractToggleTableEditorHandler {

	public static final String ID = "pl.edu.agh.cast.table.editor.toggleFilters";

	/**
	 *
	 * @see org.eclipse.core.commands.AbstractHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		TableEditor editor = getTableEditor(event);
		editor.getTableControl().setFilteringEnabled(!getCheckedState(editor));
		// Without this refresh the menu or toolbar check mark would keep showing the old state.
		refreshCommandElements(event);
		return null;
	}

	@Override
	protected boolean getCheckedState(TableEditor editor) {
		return editor.getTableControl().isFilteringEnabled();
	}
}
