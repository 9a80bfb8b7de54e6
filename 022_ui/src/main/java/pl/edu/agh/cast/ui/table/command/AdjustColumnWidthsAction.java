/*
 * An action, labelled from Messages, that when run delegates to the given table control so each
 * column's width is fitted to its content.
 */
package pl.edu.agh.cast.ui.table.command;

import org.eclipse.jface.action.Action;

import pl.edu.agh.cast.ui.swt.table.util.Messages;
import pl.edu.agh.cast.ui.table.ITableControl;

public class AdjustColumnWidthsAction extends Action {

	private final ITableControl tableControl;

	/**
	 * @param tableControl
	 *            table control whose columns are adjusted
	 */
	public AdjustColumnWidthsAction(ITableControl tableControl) {
		super();
		this.tableControl = tableControl;
		setText(Messages.AdjustColumnWidthsAction_Label);
	}

	@Override
	public void run() {
		tableControl.adjustColumnWidths();
	}
}
