package pl.edu.agh.cast.ui.swt.table.command;

import pl.edu.agh.cast.ui.swt.table.SwtTableComposite;

/**
 * Check box item of the header menu that shows or hides the row number column.
 */
public class ShowHideRowHeaderAction extends ShowHideColumnAction {

	/**
	 * @param table
	 *            table with row numbering
	 * @param label
	 *            item label
	 */
	public ShowHideRowHeaderAction(SwtTableComposite table, String label) {
		super(table, -1, label);
	}

	@Override
	protected void show() {
		table.showRowHeader();
	}

	@Override
	protected void hide() {
		table.hideRowHeader();
	}
}
