/*
 * Common base for the table actions in this package: a JFace Action that holds the table control
 * it works on. Subclasses reach the control through getTable and the underlying NatTable through
 * getNatTable. Two static helpers cover a selection check and the label lookup that several
 * actions share.
 */
package pl.edu.agh.cast.ui.nat.table.action;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.layer.cell.ILayerCell;
import org.eclipse.nebula.widgets.nattable.selection.SelectionLayer;

import pl.edu.agh.cast.ui.nat.table.main.TableControl;
import pl.edu.agh.cast.ui.nat.table.util.TableControlUtil;

public abstract class AbstractNatTableAction<T extends TableControl<?>> extends Action {

  private T table;

  /**
   * Text-only constructor; it uses IAction.AS_UNSPECIFIED as the style.
   */
  public AbstractNatTableAction(T table, String text) {
    this(table, text, IAction.AS_UNSPECIFIED);
  }

  public AbstractNatTableAction(T table, String text, int style) {
    super(text, style);
    this.table = table;
  }

  public T getTable() {
    return table;
  }

  public NatTable getNatTable() {
    return table.getTable();
  }

  /**
   * True only for exactly one selected cell: zero cells, or two or more, give false.
   */
  protected static boolean isOneCellSelected(SelectionLayer selectionLayer) {
    if (selectionLayer.getSelectedCellPositions().length == 1) {
      return true;
    }
    return false;
  }

  /**
   * Delegates to TableControlUtil so every action gets a cell's label the same way.
   */
  protected static String getLabel(NatTable table, ILayerCell cell) {
    return TableControlUtil.getLabel(table, cell);
  }

}
