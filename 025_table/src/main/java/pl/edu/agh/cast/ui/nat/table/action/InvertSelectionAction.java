/*
 * Inverts the body selection: it snapshots the current selection rectangles, selects all cells,
 * and then clears each snapshot rectangle from the selection model. The action is always enabled;
 * with nothing selected, the result is a full selection.
 */
package pl.edu.agh.cast.ui.nat.table.action;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.nebula.widgets.nattable.selection.command.SelectAllCommand;
import org.eclipse.swt.graphics.Rectangle;

import pl.edu.agh.cast.ui.nat.table.main.TableControl;
import pl.edu.agh.cast.ui.nat.table.util.Messages;

public class InvertSelectionAction extends AbstractNatTableAction<TableControl<?>> {

  public InvertSelectionAction(TableControl<?> table) {
    super(table, Messages.RevertSelectionAction_Name);
  }

  @Override
  public boolean isEnabled() {
    return true;
  }

  @Override
  public void run() {
    List<Rectangle> selected =
        getTable().getBodyLayerStack().getSelectionLayer().getSelectionModel().getSelections();
    // Copies are taken first so the rectangles to clear do not depend on the selection model after
    // the select-all below changes it.
    List<Rectangle> clearSelections = new ArrayList<Rectangle>(selected.size());
    for (Rectangle rectangle : selected) {
      clearSelections.add(new Rectangle(rectangle.x, rectangle.y, rectangle.width,
          rectangle.height));
    }

    getNatTable().doCommand(new SelectAllCommand());

    // Example: in a 3x3 table with only cell (1,1) selected, select-all marks nine cells and
    // clearing the saved 1x1 rectangle leaves the other eight.
    for (Rectangle rectangle : clearSelections) {
      getTable().getBodyLayerStack().getSelectionLayer().getSelectionModel()
          .clearSelection(rectangle);
    }
  }

}
