package pl.edu.agh.cast.ui.swt.table.comparator;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;

import pl.edu.agh.cast.data.model.projection.ColumnProjection;
import pl.edu.agh.cast.data.model.projection.PropertyContainerProjection;
import pl.edu.agh.cast.data.model.property.IPropertyContainer;
import pl.edu.agh.cast.ui.common.table.PropertyPathExtractor;
import pl.edu.agh.cast.ui.swt.table.providers.SwtTableLabelProvider;

/**
 * Sorts the rows of the SWT table by one projection column. Until a column is chosen the rows keep
 * their order. Values of one comparable class are compared directly, others by their cell text;
 * empty values come first.
 */
public class SwtTableComparator extends ViewerComparator {

	private final PropertyContainerProjection projection;

	private int column = -1;

	private boolean ascending = true;

	/**
	 * @param projection
	 *            projection of the sorted table
	 */
	public SwtTableComparator(PropertyContainerProjection projection) {
		this.projection = projection;
	}

	/**
	 * Sorts by the given column: ascending when it is newly chosen, the other direction when it was
	 * already the sort column.
	 * 
	 * @param columnNo
	 *            projection index of the column
	 */
	public void setProperSortingDirectionForColumn(int columnNo) {
		ascending = (columnNo != column) || !ascending;
		column = columnNo;
	}

	/**
	 * @return SWT.UP for ascending, SWT.DOWN for descending, SWT.NONE while no column is chosen
	 */
	public int getSwtDirection() {
		if (column < 0) {
			return SWT.NONE;
		}
		return ascending ? SWT.UP : SWT.DOWN;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		if (column < 0) {
			return 0;
		}
		IPropertyContainer c1 = (IPropertyContainer) e1;
		IPropertyContainer c2 = (IPropertyContainer) e2;
		ColumnProjection columnProjection = projection.getColumns().get(column);
		Object v1 = PropertyPathExtractor.extractValue(columnProjection.getPath(), c1);
		Object v2 = PropertyPathExtractor.extractValue(columnProjection.getPath(), c2);
		int result;
		if (v1 == null || v2 == null) {
			result = (v1 == null ? 0 : 1) - (v2 == null ? 0 : 1);
		} else if (v1 instanceof Comparable && v1.getClass().equals(v2.getClass())) {
			result = ((Comparable) v1).compareTo(v2);
		} else {
			result = SwtTableLabelProvider.getText(projection, column, c1).compareTo(
					SwtTableLabelProvider.getText(projection, column, c2));
		}
		return ascending ? result : -result;
	}
}
