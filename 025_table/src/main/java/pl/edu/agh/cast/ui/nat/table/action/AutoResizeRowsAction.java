/*
 * Menu action that, when run, asks the wrapped table control to auto-adjust the heights of all its
 * rows.
 */
package pl.edu.agh.cast.ui.nat.table.action;

import pl.edu.agh.cast.ui.nat.table.main.TableControl;
import pl.edu.agh.cast.ui.nat.table.util.Messages;

public class AutoResizeRowsAction extends AbstractNatTableAction<TableControl<?>> {

  public AutoResizeRowsAction(TableControl<?> table) {
    super(table, Messages.AutoResizeRowsAction_Name);
  }

  @Override
  public void run() {
    getTable().autoAdjustAllRows();
  }

}
