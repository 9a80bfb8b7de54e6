package pl.edu.agh.cast.ui.swt.table.command;

import org.eclipse.jface.action.Action;

import pl.edu.agh.cast.ui.swt.table.util.Messages;
import pl.edu.agh.cast.ui.table.ISwtTableControl;

/**
 * Shows every hidden column of the table.
 */
public class ShowAllColumnsAction extends Action {

	private final ISwtTableControl tableControl;

	/**
	 * @param tableControl
	 *            table control whose columns are shown
	 */
	public ShowAllColumnsAction(ISwtTableControl tableControl) {
		super(Messages.ShowAllColumnsAction_Label);
		this.tableControl = tableControl;
	}

	@Override
	public void run() {
		tableControl.showAllColumns();
	}
}
