package pl.edu.agh.cast.ui.swt.table.listeners;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableColumn;

import pl.edu.agh.cast.ui.swt.table.comparator.SwtTableComparator;

public class SortOnColumnSelectionListener extends SelectionAdapter {

	private final TableColumn tableColumn;
	private final int columnNo;
	private final SwtTableComparator comparator;
	private final TableViewer tableViewer;

	/**
	 * @param tableViewer
	 *            viewer to be sorted
	 * @param tableColumn
	 *            column that this listener is set on
	 * @param columnNo
	 *            number of column starting from 0
	 * @param comparator
	 *            comparator that do the sorting
	 */
	public SortOnColumnSelectionListener(TableViewer tableViewer, TableColumn tableColumn, int columnNo,
			SwtTableComparator comparator) {

		this.tableViewer = tableViewer;
		this.tableColumn = tableColumn;
		this.columnNo = columnNo;
		this.comparator = comparator;
	}

	/**
	 * perform sort by reseting comparator column to the one this listener is registered on, properly setting ascending/descending sorting and making proper
	 * view decorations
	 * 
	 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	@Override
	public void widgetSelected(SelectionEvent e) {
		// The comparator must pick the direction first. Otherwise getSwtDirection below would
		// report the old direction and the header arrow would disagree with the row order.
		comparator.setProperSortingDirectionForColumn(this.columnNo);
		tableViewer.getTable().setSortColumn(tableColumn);
		tableViewer.getTable().setSortDirection(comparator.getSwtDirection());
		// The sort column and direction only draw the header indicator. The refresh is what makes
		// the viewer reorder the rows.
		tableViewer.refresh();
	}
}
