/*
 * Clears every filter of a clicked filter-row cell. It takes the cell's ColumnFilter and hands it
 * to ColumnFilterUpdater, which empties it and schedules a job that writes null back into that
 * cell.
 */
package pl.edu.agh.cast.ui.nat.table.extension.property.filter;

import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.layer.cell.ILayerCell;
import org.eclipse.nebula.widgets.nattable.ui.NatEventData;
import org.eclipse.nebula.widgets.nattable.ui.action.IMouseAction;
import org.eclipse.swt.events.MouseEvent;

/**
 * Action to clear a filter for Nat4j Table.
 *
 */
public class ClearFilterAction implements IMouseAction {

	@Override
	public void run(NatTable table, MouseEvent event) {
		NatEventData data = (NatEventData) event.data;
		final int col = data.getColumnPosition();
		final int row = data.getRowPosition();
		ILayerCell cell = table.getCellByPosition(data.getColumnPosition(), data.getRowPosition());
		// An empty cell holds null, so a new ColumnFilter stands in and the clear still runs.
		ColumnFilter columnFilter = cell.getDataValue() != null ? ((ColumnFilter) cell.getDataValue()) : new ColumnFilter();
		ColumnFilterUpdater filterUpdater = new ColumnFilterUpdater(table, columnFilter, col, row);
		filterUpdater.clearColumnFilters();
		
	}

}
