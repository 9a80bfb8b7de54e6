package pl.edu.agh.cast.ui.swt.table.util;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public class SwtTableUtil {

	/**
	 * from selection in given table returns string representation of the given rows:
	 * <ul>
	 * <li>columns separated with columnSeparator</li>
	 * <li>rows separated with rowSeparator</li>
	 * </ul>
	 * 
	 * @param tableViewer
	 *            table viewer to extract data from
	 * @param columnSeparator
	 *            separator for columns
	 * @param rowSeparator
	 *            separator for rows
	 * @return text of the selected rows
	 */
	public static String extractSelectedData(TableViewer tableViewer, String columnSeparator, String rowSeparator) {
		Table table = tableViewer.getTable();
		StringBuilder sb = new StringBuilder();

		if (table.getSelectionCount() > 0) {
			TableItem[] itemsToCopy = table.getSelection();
			for (TableItem item : itemsToCopy) {

				int len = table.getColumnCount();
				boolean firstInserted = false;
				for (int columnIndex = 0; columnIndex < len; columnIndex++) {
					// Zero-width columns count as hidden and are skipped, so the copied text holds
					// only visible columns.
					if (table.getColumn(columnIndex).getWidth() > 0) { // if column not hidden
						// The column separator goes only between values, never before the first
						// one.
						if (firstInserted) {
							sb.append(columnSeparator);
						} else {
							firstInserted = true;
						}
						sb.append(item.getText(columnIndex));
					}
				}

				// Every row ends with rowSeparator, including the last. With no selection the
				// result is an empty string.
				sb.append(rowSeparator);
			}
		}

		return sb.toString();
	}
}
