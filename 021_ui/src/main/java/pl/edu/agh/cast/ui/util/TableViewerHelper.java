package pl.edu.agh.cast.ui.util;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Provides few utility methods that may be used while working with JFace table
 * viewer.
 * 
 */
public final class TableViewerHelper {

	/**
	 * Sets the maximal column width to 300.
	 */
	public static final int MAX_COLUMN_WIDTH = 300;

	/**
	 * Default constructor - should be never called.
	 */
	private TableViewerHelper() {
	}

	/**
	 * Returns the data of every item in the table's current order; an item without data adds a
	 * null entry, and an empty table gives an empty list.
	 */
	public static List<Object> getTableElements(final TableViewer tableViewer) {
		final List<Object> elements = new LinkedList<>();
		for (final TableItem tableItem : tableViewer.getTable().getItems()) {
			elements.add(tableItem.getData());
		}
		return elements;
	}

	/**
	 * Adjusts the columns width respectively to the size of their content.
	 * 
	 * @param maxColumnWidth
	 *            Maximal column size.
	 */
	public static void adjustColumnWidth(final TableViewer tableViewer, final int maxColumnWidth) {
		final Table table = tableViewer.getTable();
		for (int i = 0; i < table.getColumnCount(); i++) {
			TableColumn c = table.getColumn(i);
			adjustSingleColumnWidth(c, maxColumnWidth);
		}
	}

	private static void adjustSingleColumnWidth(final TableColumn column, final int maxColumnWidth) {
		// Pack first so the width fits the content, then cut only wider columns: packed 420 with
		// limit 300 becomes 300, packed 120 stays 120.
		column.pack();
		if (column.getWidth() > maxColumnWidth) {
			column.setWidth(maxColumnWidth);
		}
	}

	public static void adjustSingleColumnWidth(final TableColumn column) {
		adjustSingleColumnWidth(column, MAX_COLUMN_WIDTH);
	}

	/**
	 * Adjusts the columns width respectively to the size of their content,
	 * setting the maximal column width to 300.
	 */
	public static void adjustColumnWidth(final TableViewer tableViewer) {
		adjustColumnWidth(tableViewer, MAX_COLUMN_WIDTH);
	}

	/**
	 * Hides table items selection by clearing it whenever it becomes non-empty.
	 * 
	 */
	public static ISelectionChangedListener hideSelection(final TableViewer tableViewer) {
		ISelectionChangedListener listener = new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// Clearing notifies listeners again with an empty selection; this check stops that
				// from looping.
				if (!event.getSelection().isEmpty()) {
					tableViewer.setSelection(null);
				}
			}
		};
		tableViewer.addSelectionChangedListener(listener);
		// Returned so the caller can remove it later.
		return listener;
	}
}
