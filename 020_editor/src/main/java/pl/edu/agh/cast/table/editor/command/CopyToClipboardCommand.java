package pl.edu.agh.cast.table.editor.command;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.nebula.widgets.nattable.NatTable;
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
		// Exact class match: copies only when the event came from a NatTable itself, not from a
		// subclass or another widget.
		if (trigger.widget.getClass().equals(NatTable.class)) {
			org.eclipse.nebula.widgets.nattable.NatTable nattable = getNatTable(event);
			CopyToClipboardAction.copySelectionToClipboard(nattable);
		}
		return null;
	}}
