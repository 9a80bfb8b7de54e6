package pl.edu.agh.cast.ui.swt.table.dnd;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.TableColumn;

import pl.edu.agh.cast.data.model.projection.PropertyContainerProjection;
import pl.edu.agh.cast.ui.swt.table.SwtTableComposite;
import pl.edu.agh.cast.ui.swt.table.providers.SwtTableLabelProvider;
import pl.edu.agh.cast.ui.util.ColorUtil;

/**
 * Makes the columns of an SWT table draggable: a drag started on a cell of a droppable column
 * carries text (by default the column's header text) and highlights that column until the drag
 * ends.
 */
public class TableColumnDragSupport {

	private static final Color DRAGGED_COLUMN_COLOR = ColorUtil.getColor(255, 240, 170);

	/**
	 * Table whose columns are dragged.
	 */
	protected final SwtTableComposite table;

	/**
	 * Column being dragged, null while there is no drag.
	 */
	protected TableColumn draggedColumn;

	private final boolean rowNumbering;

	/**
	 * @param table
	 *            table whose columns are dragged
	 * @param tableProjection
	 *            projection of the table, may be null until {@link #changeProjection} is called
	 * @param rowNumbering
	 *            true if column 0 of the table is the row number column, which is not dragged
	 */
	public TableColumnDragSupport(SwtTableComposite table, PropertyContainerProjection tableProjection,
			boolean rowNumbering) {
		this.table = table;
		this.rowNumbering = rowNumbering;
		DragSource source = new DragSource(table.getSwtTable(), DND.DROP_COPY | DND.DROP_MOVE);
		source.setTransfer(new Transfer[] { TextTransfer.getInstance() });
		source.addDragListener(new DragSourceAdapter() {
			@Override
			public void dragStart(DragSourceEvent event) {
				ViewerCell cell = TableColumnDragSupport.this.table.getTableViewer().getCell(new Point(event.x, event.y));
				TableColumn column = cell == null ? null
						: TableColumnDragSupport.this.table.getSwtTable().getColumn(cell.getColumnIndex());
				event.doit = column != null && getDroppableColumns().contains(column);
				if (event.doit) {
					draggedColumn = column;
					TableColumnDragSupport.this.table.getTableViewer().refresh();
				}
			}

			@Override
			public void dragSetData(DragSourceEvent event) {
				event.data = prepareEventData();
			}

			@Override
			public void dragFinished(DragSourceEvent event) {
				draggedColumn = null;
				TableColumnDragSupport.this.table.getTableViewer().refresh();
			}
		});
		if (tableProjection != null) {
			changeProjection(tableProjection);
		}
	}

	/**
	 * Sets label providers that highlight the dragged column on the table columns of the given
	 * projection. Call it after the table's columns are created for that projection.
	 * 
	 * @param tableProjection
	 *            the table's projection
	 */
	public void changeProjection(PropertyContainerProjection tableProjection) {
		List<TableViewerColumn> columns = table.getColumns();
		int start = rowNumbering ? 1 : 0;
		for (int i = start; i < columns.size(); i++) {
			columns.get(i).setLabelProvider(createLabelProvider(tableProjection, i - start, columns.get(i)));
		}
	}

	/**
	 * @return columns that may be dragged: all but the row number column
	 */
	public Set<TableColumn> getDroppableColumns() {
		Set<TableColumn> result = new HashSet<TableColumn>();
		List<TableViewerColumn> columns = table.getColumns();
		for (int i = rowNumbering ? 1 : 0; i < columns.size(); i++) {
			result.add(columns.get(i).getColumn());
		}
		return result;
	}

	/**
	 * @return text carried by the drag: the dragged column's header text
	 */
	protected String prepareEventData() {
		return draggedColumn.getText();
	}

	/**
	 * Creates the label provider of one column.
	 * 
	 * @param tableProjection
	 *            the table's projection
	 * @param colIndex
	 *            projection index of the column
	 * @param col
	 *            the column
	 * @return label provider of the column
	 */
	protected TableDragLabelProvider createLabelProvider(PropertyContainerProjection tableProjection, int colIndex,
			TableViewerColumn col) {
		return new TableDragLabelProvider(tableProjection, colIndex, col);
	}

	/**
	 * Label provider that paints the cells of the dragged column with the highlight colour and all
	 * other cells with the table's background.
	 */
	protected class TableDragLabelProvider extends SwtTableLabelProvider {

		private final TableViewerColumn column;

		/**
		 * @param tableProjection
		 *            the table's projection
		 * @param colIndex
		 *            projection index of the column
		 * @param col
		 *            the column
		 */
		public TableDragLabelProvider(PropertyContainerProjection tableProjection, int colIndex, TableViewerColumn col) {
			super(tableProjection, colIndex);
			this.column = col;
		}

		@Override
		public void update(ViewerCell cell) {
			super.update(cell);
			cell.setBackground(column.getColumn().equals(draggedColumn) ? DRAGGED_COLUMN_COLOR : getDetaultColor());
		}

		/**
		 * @return background of cells not being dragged
		 */
		protected Color getDetaultColor() {
			return table.getSwtTable().getBackground();
		}
	}
}
