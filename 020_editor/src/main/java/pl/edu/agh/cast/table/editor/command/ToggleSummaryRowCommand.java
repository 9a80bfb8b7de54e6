/*
 * Toggles the summary row of the active table editor; its menu and toolbar check mark follows the
 * table control's summary flag.
 */
package pl.edu.agh.cast.table.editor.command;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

import pl.edu.agh.cast.table.editor.ui.TableEditor;

public class ToggleSummaryRowCommand extends AbstractToggleTableEditorHandler {

	public static final String ID = "pl.edu.agh.cast.table.editor.toggleSummary";

	/**
	 *
	 * @see org.eclipse.core.commands.AbstractHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		TableEditor editor = getTableEditor(event);
		// Flips the current flag, so two runs restore the starting state; the refresh below then
		// redraws the check mark.
		editor.getTableControl().setSummaryEnabled(
			!editor.getTableControl().isSummaryEnabled());
		refreshCommandElements(event);
		return null;
	}

	@Override
	protected boolean getCheckedState(TableEditor editor) {
		return editor.getTableControl().isSummaryEnabled();
	}
}
