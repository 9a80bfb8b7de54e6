/*
 * Shows a tooltip over summary-row cells that names the summary computer of the hovered column, or
 * a fixed message when the column has none. shouldCreateToolTip limits the tooltip to cells
 * labelled "SummaryRow". getToolTipArea identifies the hovered cell so the tooltip changes only
 * when the pointer moves to another cell. getText maps the NatTable column position down to a
 * column index in order to find the ColumnProjection.
 */
package pl.edu.agh.cast.ui.nat.table.extension.property.summary;

import org.eclipse.jface.window.DefaultToolTip;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.layer.LayerUtil;
import org.eclipse.nebula.widgets.nattable.layer.cell.ILayerCell;
import org.eclipse.nebula.widgets.nattable.selection.SelectionLayer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;

import pl.edu.agh.cast.data.model.projection.ColumnProjection;
import pl.edu.agh.cast.ui.nat.table.extension.property.PropertyContainerTableControl;
import pl.edu.agh.cast.ui.nat.table.util.Messages;

public class TableSummaryTooltip extends DefaultToolTip {

	private PropertyContainerTableControl<?> tableControl;
	private NatTable table;

	public TableSummaryTooltip(PropertyContainerTableControl<?> tableControl) {
		// NO_RECREATE keeps the tooltip while the pointer stays in the same area. The false
		// argument leaves activation automatic, on hover.
		super(tableControl.getTable(), ToolTip.NO_RECREATE, false);
		this.tableControl = tableControl;
		this.table = tableControl.getTable();
	}

	@Override
	protected Object getToolTipArea(Event event) {
		// The area is the (column, row) position pair, so moves inside one cell yield an equal
		// Point, while a move to another cell yields a different one.
		int col = table.getColumnPositionByX(event.x);
		int row = table.getRowPositionByY(event.y);
		return new Point(col, row);
	}

	@Override
	protected String getText(Event event) {
	   int col = table.getColumnPositionByX(event.x);

       // The position taken from x belongs to the top NatTable layer and can differ from the
       // column index when columns are reordered or hidden. It is therefore converted to a
       // selection-layer position and then to the index used by the projection's columns.
       SelectionLayer selectionLayer = tableControl.getBodyLayerStack()
               .getSelectionLayer();
       int columnPos = LayerUtil.convertColumnPosition(table, col,
               selectionLayer);
       int columnIndex = selectionLayer.getColumnIndexByPosition(columnPos);
		
       ColumnProjection columnProjection = tableControl.getContentProvider().getTableProjection().getColumns().get(columnIndex);

       // This uses the same precedence as the summary provider: the display computer is checked
       // before the object computer.
       if (columnProjection.getDisplaySummaryComputer() != null) {
           return columnProjection.getDisplaySummaryComputer().getName();
       } else if (columnProjection.getObjectSummaryComputer() != null) {
    	   return columnProjection.getObjectSummaryComputer().getName();
       } 
       return Messages.TableSummaryTooltip_noSummary;
	}

	@Override
	protected boolean shouldCreateToolTip(Event event) {
		int row = table.getRowPositionByY(event.y);
        int col = table.getColumnPositionByX(event.x);
        // The cell is null when the pointer lies outside any cell, and the tooltip is then
        // refused.
        ILayerCell cell= table.getCellByPosition(col, row);
        if(cell!=null && cell.getConfigLabels().hasLabel("SummaryRow")) //$NON-NLS-1$
        	return super.shouldCreateToolTip(event);
        else
        	return false;
	}
	
	
}
