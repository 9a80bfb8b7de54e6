/*
 * Action that selects every cell of the table body by sending a select-all command to the
 * NatTable.
 */
package pl.edu.agh.cast.ui.nat.table.action;

import org.eclipse.nebula.widgets.nattable.selection.command.SelectAllCommand;

import pl.edu.agh.cast.ui.nat.table.main.TableControl;
import pl.edu.agh.cast.ui.nat.table.util.Messages;

public class SelectAllAction extends AbstractNatTableAction<TableControl<?>> {

  public SelectAllAction(TableControl<?> table) {
    super(table, Messages.SelectAllAction_Name);
  }

  @Override
  public boolean isEnabled() {
    // Always enabled, even for an empty table or one whose cells are already all selected.
    return true;
  }

  @Override
  public void run() {
    getNatTable().doCommand(new SelectAllCommand());
  }

}
