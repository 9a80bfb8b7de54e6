/*
 * Filters a property-container table down to rows whose value in the selected column equals the
 * value of the selected cell. isEnabled requires exactly one selected cell with a non-empty label.
 * filterBySelection reads that cell's row object and raw value, switches filtering on, and appends
 * an equality filter to the column's ColumnFilter in the last filter row.
 */
package pl.edu.agh.cast.ui.nat.table.action;

import com.google.common.base.Strings;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.nebula.widgets.nattable.coordinate.PositionCoordinate;
import org.eclipse.nebula.widgets.nattable.layer.DataLayer;
import org.eclipse.nebula.widgets.nattable.layer.cell.ILayerCell;
import org.eclipse.nebula.widgets.nattable.selection.SelectionLayer;

import pl.edu.agh.cast.data.model.Identifiable;
import pl.edu.agh.cast.data.model.projection.ColumnProjection;
import pl.edu.agh.cast.data.model.property.IPropertyContainer;
import pl.edu.agh.cast.filter.IFilter;
import pl.edu.agh.cast.filter.meta.DisjunctionFilter;
import pl.edu.agh.cast.ui.common.table.PropertyContainerContentProvider;
import pl.edu.agh.cast.ui.nat.table.Activator;
import pl.edu.agh.cast.ui.nat.table.extension.property.PropertyContainerTableControl;
import pl.edu.agh.cast.ui.nat.table.extension.property.filter.ColumnFilter;
import pl.edu.agh.cast.ui.nat.table.util.Messages;

/**
 * Applies custom filter to the table
 */
public class FilterBySelectionAction extends AbstractNatTableAction<PropertyContainerTableControl<?>> {

  /**
   * Label from Messages; the icon is supplied on demand by getImageDescriptor.
   */
  public FilterBySelectionAction(PropertyContainerTableControl<?> table) {
    super(table, Messages.FilterBySelectionAction_Name);
  }

  @Override
  public ImageDescriptor getImageDescriptor() {
    return Activator.imageDescriptorFromPlugin("pl.edu.agh.cast.ui.nat.table", "images/filter.gif");
  }

  @Override
  public void run() {
    filterBySelection(getTable());
  }

  @Override
  public boolean isEnabled() {
    // Cells whose label is null or empty cannot be used to filter, so the action is disabled for
    // them, as it is for no selection or a multi-cell selection.
    final SelectionLayer selectionLayer = getTable().getBodyLayerStack().getSelectionLayer();
    if (isOneCellSelected(selectionLayer)) {
      PositionCoordinate coordinate = selectionLayer.getSelectedCellPositions()[0];
      String label =
          getLabel(
              getTable().getTable(),
              selectionLayer.getCellByPosition(coordinate.columnPosition, coordinate.rowPosition));
      return !Strings.isNullOrEmpty(label);
    }
    return false;
  }

  /**
   * Precondition: at least one cell is selected, because element 0 of the selected positions is
   * read directly; with several selected cells only the first is used. Enabling the action through
   * isEnabled guarantees exactly one.
   */
  public static void filterBySelection(PropertyContainerTableControl<?> table) {
    SelectionLayer selectionLayer = table.getBodyLayerStack().getSelectionLayer();
    // Only the last filter row data layer is read and updated here.
    DataLayer filterRowDataLayer =
        table.getColumnHeaderLayerStack().getFilterRowHeaderLayer().getLastFilter();

    PositionCoordinate coordinate = selectionLayer.getSelectedCellPositions()[0];
    ILayerCell cell =
        selectionLayer.getCellByPosition(coordinate.columnPosition, coordinate.rowPosition);

    // The row object is taken by the cell's row index, not its position, so it still refers to the
    // right element after sorting or hiding.
    final IPropertyContainer row =
        (IPropertyContainer) table.getDataProvider().getRowObject(cell.getRowIndex());
    Object cellValue = ((PropertyContainerContentProvider) table.getContentProvider())
        .getValue(row, cell.getColumnIndex());
    int columnIndex = cell.getColumnIndex();
    ColumnProjection columnProjection =
        table.getContentProvider().getTableProjection().getColumns()
            .get(columnIndex);
    // For columns whose validator type is Identifiable, the value to match is replaced by the
    // validator's string form of it.
    if (columnProjection.getValidator().getTypeClass() == Identifiable.class) {
      cellValue = columnProjection.getValidator().convertToStringFormat(cellValue);
    }
    // Filtering is switched on before the filter is stored, so the new filter shows even if
    // filtering was off.
    table.setFilteringEnabled(true);
    // Effectively final copy that the anonymous filter below can capture.
    final Object cellValueF = cellValue;

    ColumnFilter filter =
        (ColumnFilter) filterRowDataLayer.getDataProvider().getDataValue(columnIndex, 0);
    // A column with no filter yet gets a fresh ColumnFilter, which is written back to the filter
    // row below.
    if (filter == null) {
      filter = new ColumnFilter();
    }

    // Each call appends one more disjunction holding a single equality test. Running the action
    // twice on the same column therefore stacks two conditions rather than replacing the first.
    filter.getCustomFilter().add(new DisjunctionFilter(new IFilter<Object>() {

      @Override
      public String getName() {
        return "name";
      }

      @Override
      public boolean select(Object value) {
        return cellValueF.equals(value);
      }

      @Override
      public String toString() {
        return String.format(Messages.FilterBySelectionAction_FilterBy, cellValueF);
      }

      @Override
      public boolean isConfigured() {
        return true;
      }

      @Override
      public String getDescription() {
        return "descr";
      }

      @Override
      public String getConfigAsString() {
        return "";
      }
    }));

    // The filter row's data provider is addressed by column index, as for the read above.
    filterRowDataLayer.getDataProvider().setDataValue(columnIndex, 0, filter);
  }

}
