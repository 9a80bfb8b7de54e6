/*
 * Action that clears every selection in the table body. It is enabled only while the selection
 * model reports at least one selected rectangle.
 */
package pl.edu.agh.cast.ui.nat.table.action;

import org.eclipse.nebula.widgets.nattable.selection.command.ClearAllSelectionsCommand;

import pl.edu.agh.cast.ui.nat.table.main.TableControl;
import pl.edu.agh.cast.ui.nat.table.util.Messages;

public class ClearSelectionAction extends AbstractNatTableAction<TableControl<?>> {

  public ClearSelectionAction(TableControl<?> table) {
    super(table, Messages.ClearSelectionAction_Name);
  }

  @Override
  public boolean isEnabled() {
    // Counts selection rectangles rather than cells, so any selection, even a single cell, enables
    // the action.
    if (getTable().getBodyLayerStack().getSelectionLayer().getSelectionModel().getSelections()
        .size() > 0) {
      return true;
    }
    return false;
  }

  @Override
  public void run() {
    getNatTable().doCommand(new ClearAllSelectionsCommand());
  }

}
