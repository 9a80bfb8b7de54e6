/*
 * An action, labelled from Messages, that when run delegates to the given table control to hide
 * the columns whose cells are all empty.
 */
package pl.edu.agh.cast.ui.table.command;

import org.eclipse.jface.action.Action;

import pl.edu.agh.cast.ui.swt.table.util.Messages;
import pl.edu.agh.cast.ui.table.ITableControl;

public class HideEmptyColumnsAction extends Action {

	private final ITableControl tableControl;

	/**
	 * @param tableControl
	 *            table control whose empty columns are hidden
	 */
	public HideEmptyColumnsAction(ITableControl tableControl) {
		super();
		this.tableControl = tableControl;
		setText(Messages.HideEmptyColumnsAction_Label);
	}

	@Override
	public void run() {
		tableControl.hideEmptyColumns();
	}
}
