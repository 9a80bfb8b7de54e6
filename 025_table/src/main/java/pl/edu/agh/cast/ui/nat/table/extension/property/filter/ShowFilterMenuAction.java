/*
 * Opens a filter menu for the clicked cell. It finds the cell from the event's column and row
 * positions and reads the column type from the cell's edit-mode display converter. It then passes
 * the cell's filter, with those positions, to a ColumnFilterMenu.
 */
package pl.edu.agh.cast.ui.nat.table.extension.property.filter;

import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.config.CellConfigAttributes;
import org.eclipse.nebula.widgets.nattable.layer.cell.ILayerCell;
import org.eclipse.nebula.widgets.nattable.ui.NatEventData;
import org.eclipse.nebula.widgets.nattable.ui.action.IMouseAction;
import org.eclipse.swt.events.MouseEvent;

public class ShowFilterMenuAction implements IMouseAction {

    public void run(NatTable natTable, MouseEvent event) {
        NatEventData data = (NatEventData) event.data;
        
        ILayerCell cell = natTable.getCellByPosition(data.getColumnPosition(),
                data.getRowPosition());
        
        // Assumes the converter registered for these labels is a FilterDisplayConverter; a
        // converter of any other type fails the cast.
        FilterDisplayConverter displayConverter = (FilterDisplayConverter) natTable
                .getConfigRegistry().getConfigAttribute(
                        CellConfigAttributes.DISPLAY_CONVERTER, "EDIT",
                        cell.getConfigLabels().getLabels());
        
        // A null value yields a fresh filter; a non-null value must already be a ColumnFilter, or
        // the cast fails.
        ColumnFilter columnFilter = cell.getDataValue() != null ? ((ColumnFilter) cell.getDataValue()) : 
        	new ColumnFilter();
        
        ColumnFilterMenu filter = new ColumnFilterMenu(natTable, displayConverter.getType(), columnFilter, 
        		data.getColumnPosition(), data.getRowPosition());
        filter.open();
    }

}
