/*
 * Exposes the table's body as a grid one column and one row larger than the selection layer, for
 * an exporter to read cell by cell as strings. Position (0,0) is an empty corner, column 0 carries
 * row header values, row 0 carries column header values, and every other position maps to the body
 * cell one up and one left. Body cells go through the display converter registered for them, so
 * the exported text follows the same conversion as the table.
 */
package pl.edu.agh.cast.ui.nat.table.export;

import org.eclipse.nebula.widgets.nattable.config.CellConfigAttributes;
import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.data.convert.IDisplayConverter;
import org.eclipse.nebula.widgets.nattable.layer.cell.ILayerCell;
import org.eclipse.nebula.widgets.nattable.selection.SelectionLayer;

import pl.edu.agh.cast.exporter.IExportDataProvider;
import pl.edu.agh.cast.ui.nat.table.main.TableControl;

public class NatTableExportDataProvider implements IExportDataProvider {
	
	private final TableControl<?> tableControl;
	
	public NatTableExportDataProvider(TableControl<?> tableControl) {
		this.tableControl = tableControl;
	}
	
	@Override
	public String getDataValue(int columnPosition, int rowPosition) {
		final SelectionLayer selectionLayer = tableControl.getBodyLayerStack().getSelectionLayer();
		// The top-left corner has no header or body value, so it exports as an empty string.
		if (columnPosition == 0 && rowPosition == 0) {
			return "";
		}
		if (columnPosition > 0 && rowPosition > 0) {
			// Export positions are shifted by one for the header row and column, e.g. export (3,2)
			// reads selection layer cell (2,1).
			ILayerCell cell =  selectionLayer.getCellByPosition(columnPosition - 1, rowPosition - 1);
			Object dataValue = cell.getDataValue();
			IConfigRegistry configRegistry = tableControl.getTable().getConfigRegistry();
			// The converter is looked up by the cell's display mode and config labels, the same
			// keys the table uses when rendering that cell.
			IDisplayConverter displayConverter = configRegistry.getConfigAttribute(CellConfigAttributes.DISPLAY_CONVERTER, cell.getDisplayMode(), cell
						.getConfigLabels().getLabels());
			if (displayConverter != null) {
				dataValue = displayConverter.canonicalToDisplayValue(cell, configRegistry, dataValue);
			}
			// A null value, whether raw or after conversion, becomes an empty string rather than
			// "null".
			return dataValue != null ? dataValue.toString() : "";
		}
		// Only header cells reach this point, so exactly one of the two positions is zero. The
		// header data layers are read by underlying index rather than by visible position.
		int columnIndex = selectionLayer.getColumnIndexByPosition(columnPosition - 1);
		int rowIndex = selectionLayer.getRowIndexByPosition(rowPosition - 1);
		Object returnValue = null;
		if (columnPosition == 0) {
			returnValue = tableControl.getRowHeaderLayerStack().getDataLayer().getDataValueByPosition(columnIndex, rowIndex); 
		}
		if (rowPosition == 0) {
			returnValue = tableControl.getColumnHeaderLayerStack().getBaseLayer().getDataValueByPosition(columnIndex, rowIndex);
		}
		return returnValue != null ? returnValue.toString() : "";
	}
	
	@Override
	public int getColumnCount() {
		 // Adds one column for the row header values placed at column 0.
		 return tableControl.getBodyLayerStack().getSelectionLayer().getColumnCount() + 1;
	}

	@Override
	public int getRowCount() {
		// Adds one row for the column header values placed at row 0.
		return tableControl.getBodyLayerStack().getSelectionLayer().getRowCount() + 1;
	}
	
}
