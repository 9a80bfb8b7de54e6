/*
 * Selects every cell in the active table editor by sending NatTable's own select-all command down
 * its layers; the base class throws IllegalStateException when another editor is active.
 */
package pl.edu.agh.cast.table.editor.command;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class SelectAllCommand extends AbstractTableEditorHandler {

	/**
	 *
	 * @see org.eclipse.core.commands.AbstractHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		org.eclipse.nebula.widgets.nattable.NatTable natTable = getNatTable(event);
		natTable.doCommand(new org.eclipse.nebula.widgets.nattable.selection.command.SelectAllCommand());
		return null;
	}

}
