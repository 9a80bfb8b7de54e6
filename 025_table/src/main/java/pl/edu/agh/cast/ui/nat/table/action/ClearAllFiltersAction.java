/*
 * Toolbar or menu action that clears every column filter of a property-container table. It is
 * enabled only while filtering is switched on and at least one filter row holds a non-empty
 * filter. Both checks are recomputed each time the enabled state is queried.
 */
package pl.edu.agh.cast.ui.nat.table.action;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.nebula.widgets.nattable.data.IDataProvider;
import org.eclipse.nebula.widgets.nattable.filterrow.command.ClearAllFiltersCommand;
import org.eclipse.nebula.widgets.nattable.layer.DataLayer;

import pl.edu.agh.cast.ui.nat.table.Activator;
import pl.edu.agh.cast.ui.nat.table.extension.property.PropertyContainerTableControl;
import pl.edu.agh.cast.ui.nat.table.extension.property.filter.ColumnFilter;
import pl.edu.agh.cast.ui.nat.table.util.Messages;

public class ClearAllFiltersAction extends AbstractNatTableAction<PropertyContainerTableControl<?>> {

  public ClearAllFiltersAction(PropertyContainerTableControl<?> table) {
    super(table, Messages.ClearAllFiltersAction_Name);
  }

  @Override
  public ImageDescriptor getImageDescriptor() {
    // Icon loaded by plugin id and relative path; if the file cannot be found, no image is shown.
    return Activator.imageDescriptorFromPlugin("pl.edu.agh.cast.ui.nat.table",
      "images/nat_remove_filter.png");
  }

  @Override
  public boolean isEnabled() {
    return isFilterApplied(getTable());
  }

  @Override
  public void run() {
    // Sent to the NatTable, which passes the command down its layers to the filter row.
    getNatTable().doCommand(new ClearAllFiltersCommand());
  }

  /**
   * Scans every filter-row data layer, one cell per column at row 0. It returns true at the first
   * non-null ColumnFilter that is not empty. Example: two columns holding null and an empty filter
   * give false. Each cell is expected to hold a ColumnFilter or null, because the cast fails
   * otherwise.
   */
  private static boolean isFilterApplied(PropertyContainerTableControl<?> table) {
    if (!table.isFilteringEnabled()) {
      return false;
    }

    for (DataLayer layer : table.getColumnHeaderLayerStack().getFilterRowHeaderLayer()
        .getFilterRowDataLayers()) {
      IDataProvider filterProvider = layer.getDataProvider();

      for (int i = 0; i < filterProvider.getColumnCount(); ++i) {
        ColumnFilter filter = (ColumnFilter) filterProvider.getDataValue(i, 0);
        if (filter != null && !filter.isEmpty()) {
          return true;
        }
      }
    }
    return false;
  }

}
