package pl.edu.agh.cast.ui.swt.table.command;

import org.eclipse.jface.action.Action;

import pl.edu.agh.cast.ui.swt.table.util.Messages;
import pl.edu.agh.cast.ui.table.ITableControl;

/**
 * Copies the selected rows of the table to the clipboard: cells separated by tabs, rows by the
 * platform line separator.
 */
public class CopyToClipboardAction extends Action {

	private final ITableControl tableControl;

	/**
	 * @param tableControl
	 *            table control whose selection is copied
	 */
	public CopyToClipboardAction(ITableControl tableControl) {
		super(Messages.CopyToClipboardAction_Label);
		this.tableControl = tableControl;
	}

	@Override
	public void run() {
		tableControl.copySelectedDataToClipboard("\t", System.getProperty("line.separator")); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
