package pl.edu.agh.cast.table.editor.command;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;

import pl.edu.agh.cast.ui.nat.table.action.CopyToClipboardAction;

/**
 * Command that copies table selection to the clipboard.
 * 
 */
public class CopyToClipboardCommand extends AbstractTableEditorHandler {

	
	/**
	 *
	 * @see org.eclipse.core.commands.AbstractHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 * 
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// The trigger must be an SWT Event; any other trigger type fails the cast.
		Event trigger = (Event) event.getTrigger();
		// Exact class match: a key press copies only when it came from a NatTable itself, not from
		// a subclass or another control (a cell editor keeps its own copy); a menu item copies.
		if (!(trigger.widget instanceof Control) || trigger.widget.getClass().equals(NatTable.class)) {
			org.eclipse.nebula.widgets.nattable.NatTable nattable = getNatTable(event);
			CopyToClipboardAction.copySelectionToClipboard(nattable);
		}
		return null;
	}}
