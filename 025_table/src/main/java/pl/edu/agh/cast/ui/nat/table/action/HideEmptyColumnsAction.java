/*
 * Hides the columns of a property-container table in which no row has a non-empty label. It checks
 * the visible columns one by one against every row object from the content provider. Then, if the
 * body layer stack agrees that enough columns remain, it marks the matching projection columns
 * hidden, hides them in the hide-show layer and notifies listeners.
 */
package pl.edu.agh.cast.ui.nat.table.action;

import com.google.common.base.Strings;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.nebula.widgets.nattable.hideshow.ColumnHideShowLayer;
import org.eclipse.nebula.widgets.nattable.hideshow.command.MultiColumnHideCommand;
import org.eclipse.nebula.widgets.nattable.util.ArrayUtil;

import pl.edu.agh.cast.data.model.projection.ColumnProjection;
import pl.edu.agh.cast.ui.common.table.ITableContentProvider;
import pl.edu.agh.cast.ui.nat.table.extension.property.PropertyContainerTableControl;
import pl.edu.agh.cast.ui.nat.table.main.TableControl;
import pl.edu.agh.cast.ui.nat.table.util.Messages;

public class HideEmptyColumnsAction extends AbstractNatTableAction<TableControl<?>> {

  public HideEmptyColumnsAction(TableControl<?> table) {
    super(table, Messages.HideEmptyColumnsAction_Name);
  }

  @Override
  public void run() {
    // The cast means run works only when the wrapped control is a PropertyContainerTableControl;
    // any other TableControl makes it throw ClassCastException.
    hideEmptyColumns((PropertyContainerTableControl<?>) getTable());
  }

  /**
   * Hides columns in which no cell has a non-empty label.
   */
  public static void hideEmptyColumns(PropertyContainerTableControl<?> tableControl) {
    ColumnHideShowLayer hideShowLayer =
        tableControl.getBodyLayerStack().getColumnHideShowLayer();

    // Holds positions in the hide-show layer, not column indexes; the hide command below expects
    // positions.
    List<Integer> emptyColummns = new LinkedList<Integer>();
    ITableContentProvider<?> contentProvider = tableControl.getContentProvider();
    for (int colPos = 0; colPos < hideShowLayer.getColumnCount(); ++colPos) {
      // Each visible position is mapped to its column index, because the content provider
      // addresses columns by index.
      int col = hideShowLayer.getColumnIndexByPosition(colPos);
      boolean foundNotEmptyCell = false;
      for (Object element : contentProvider.getRowObjects()) {
        Object value = ((ITableContentProvider) contentProvider).getValue(element, col);
        // A null value, or a null or empty label, counts as an empty cell. Example: a column whose
        // rows yield null and "" is collected, while one "a" keeps it. Each column can scan every
        // row, so the cost grows with columns times rows.
        if ((value != null)
            && !Strings.isNullOrEmpty(((ITableContentProvider) contentProvider).getLabel(value, col))) {
          foundNotEmptyCell = true;
          break;
        }
      }

      if (!foundNotEmptyCell) {
        emptyColummns.add(colPos);
      }
    }

    // Hides the columns in the projection and the layer only if checkAtLeastOneColumnLeft accepts
    // the collected positions, and notifies listeners afterwards.
    if (tableControl.getBodyLayerStack().checkAtLeastOneColumnLeft(tableControl.getShell(),
      emptyColummns)) {
      // Positions are turned back into indexes here, before the hide command runs, because
      // positions shift once columns are hidden.
      for (Integer index : emptyColummns) {
        ColumnProjection column =
            tableControl.getContentProvider().getTableProjection().getColumns()
                .get(hideShowLayer.getColumnIndexByPosition(index));
        column.setHidden(true);
      }
      hideShowLayer.doCommand(new MultiColumnHideCommand(hideShowLayer, ArrayUtil
          .asIntArray(emptyColummns)));
      // Listeners are notified only after both the projection and the layer have been updated.
      tableControl.notifyColumnHidden();
    }
  }

}
