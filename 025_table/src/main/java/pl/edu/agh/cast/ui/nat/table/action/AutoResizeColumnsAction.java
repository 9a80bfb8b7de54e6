/*
 * Menu action that, when run, auto-adjusts the widths of all columns of the wrapped table control.
 */
package pl.edu.agh.cast.ui.nat.table.action;

import pl.edu.agh.cast.ui.nat.table.main.TableControl;
import pl.edu.agh.cast.ui.nat.table.util.Messages;

public class AutoResizeColumnsAction extends AbstractNatTableAction<TableControl<?>> {

  public AutoResizeColumnsAction(TableControl<?> table) {
    super(table, Messages.AutoResizeColumnsAction_Name);
  }

  @Override
  public void run() {
    getTable().autoAdjustAllColumns(0, true, false);
  }

}
