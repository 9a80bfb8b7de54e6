package pl.edu.agh.cast.ui.swt.table.command;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;

import pl.edu.agh.cast.ui.common.notification.MessageNotification;
import pl.edu.agh.cast.ui.swt.table.SwtTableComposite;
import pl.edu.agh.cast.ui.swt.table.util.Messages;

/**
 * Check box item of the header menu that shows (checked) or hides (unchecked) one column. The
 * last shown column cannot be hidden: a warning is shown and the item stays checked.
 */
public class ShowHideColumnAction extends Action {

	protected final SwtTableComposite table;

	private final int columnIndex;

	/**
	 * @param table
	 *            table holding the column
	 * @param columnIndex
	 *            projection index of the column
	 * @param label
	 *            item label
	 */
	public ShowHideColumnAction(SwtTableComposite table, int columnIndex, String label) {
		super(label, IAction.AS_CHECK_BOX);
		this.table = table;
		this.columnIndex = columnIndex;
		setChecked(true);
	}

	@Override
	public void run() {
		if (isChecked()) {
			show();
		} else if (table.getShowedColumnsCount() <= 1) {
			setChecked(true);
			MessageNotification.showWarn(Messages.ShowHideColumnAction_CannotHideColumn,
					Messages.ShowHideColumnAction_OneColumnShowWarn, table.getShell());
		} else {
			hide();
		}
	}

	/**
	 * Shows the column.
	 */
	protected void show() {
		table.showColumn(columnIndex);
	}

	/**
	 * Hides the column.
	 */
	protected void hide() {
		table.hideColumn(columnIndex);
	}
}
