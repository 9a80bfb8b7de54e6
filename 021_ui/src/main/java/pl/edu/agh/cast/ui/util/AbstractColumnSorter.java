package pl.edu.agh.cast.ui.util;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableColumn;

/**
 * An instance of a custom viewer sorter which works on any column i.e. it
 * determines the column to sort on at runtime, It handles the sort indicator in
 * the table header and also sets the sort column and refreshes the table
 */
public abstract class AbstractColumnSorter extends ViewerSorter implements
		Cloneable {

	public static final int ASC = 1;

	public static final int NONE = 0;

	public static final int DESC = -1;

	/**
	 * Multiplies every doCompare result, so ASC keeps its order, DESC reverses it and NONE makes
	 * all elements equal.
	 */
	protected int direction = NONE;

	protected TableColumn column;

	protected ColumnViewer viewer;

	protected int columnNo = 0;
	
	private boolean isSorterDataSet = false;

	public AbstractColumnSorter() {
	}

	// Constructor. Takes the table viewer this sorter is for, the column it
	// represents and the column index
	public AbstractColumnSorter(ColumnViewer view, TableViewerColumn colView,
			int colNo) {
		this(view, colView.getColumn(), colNo);
	}

	public AbstractColumnSorter(ColumnViewer view, TableColumn col, int colNo) {
		setSorterData(view, col, colNo);
	}

	public void setSorterData(ColumnViewer view, TableColumn col, int colNo) {
		column = col;
		viewer = view;
		columnNo = colNo;
		// The selection listener is added once, on the first call where both column and viewer are
		// non-null. Later calls only replace the fields, and the listener reads those fields.
		if (!isSorterDataSet && column != null && viewer != null) {
			addSelectionListener();
			isSorterDataSet = true;
		}
	}

	public void setColumnNo(int columnNo) {
		this.columnNo = columnNo;
	}

	private void addSelectionListener() {
		column.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Determine if we are sorting this column, if so change
				// direction
				// Note that using this technique, you always start with ascending
				if (viewer.getComparator() != null) {
					// Clicks on the active column cycle ASC, DESC, NONE. NONE clears the
					// comparator, so the next click starts again at ASC.
					if (viewer.getComparator() == AbstractColumnSorter.this) {
						int tdirection = direction;
						if (tdirection == ASC) {
							doSort(AbstractColumnSorter.this, DESC);
						} else if (tdirection == DESC) {
							doSort(AbstractColumnSorter.this, NONE);
						}
					} else {
						doSort(AbstractColumnSorter.this, ASC);
					}
				} else {
					doSort(AbstractColumnSorter.this, ASC);
				}
			}
		});
	}

	// Do the sort
	public void doSort(AbstractColumnSorter sorter, int dir) {
		if (dir == NONE) {
			// clear sort
			column.getParent().setSortColumn(null);
			column.getParent().setSortDirection(SWT.NONE);
			viewer.setComparator(null);
		} else {
			column.getParent().setSortColumn(column);
			// The direction is written to the given sorter, while the header indicator uses this
			// sorter's column.
			sorter.direction = dir;

			// Set the sort direction
			if (dir == ASC) {
				column.getParent().setSortDirection(SWT.UP);
			} else {
				column.getParent().setSortDirection(SWT.DOWN);
			}

			// If not the comparator we just set then set the comparator
			// and refresh otherwise just refresh
			if (viewer.getComparator() == sorter) {
				viewer.refresh();
			} else {
				viewer.setComparator(sorter);
			}

		}
	}

	// Compare: Here we change the compare semantics based on the column being
	// sorted
	public int compare(Viewer view, Object e1, Object e2) {
		return direction * doCompare(e1, e2);
	}

	/**
	 * Compares the object for ordering.
	 * 
	 */
	protected abstract int doCompare(Object e1, Object e2);

	// Cloning is not supported
	public Object clone() {
		// Always throws, wrapping CloneNotSupportedException in an unchecked exception.
		throw new RuntimeException(new CloneNotSupportedException());
	}

}
