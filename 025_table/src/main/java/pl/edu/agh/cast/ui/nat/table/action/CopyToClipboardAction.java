/*
 * Copy action for a table control: it copies the current body selection to the clipboard as
 * tab-separated text. It is enabled only while something is selected. The static helper lets other
 * code copy a NatTable's selection without creating the action.
 */
package pl.edu.agh.cast.ui.nat.table.action;

import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.copy.command.CopyDataToClipboardCommand;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

import pl.edu.agh.cast.ui.nat.table.main.TableControl;
import pl.edu.agh.cast.ui.nat.table.util.Messages;

public class CopyToClipboardAction extends AbstractNatTableAction<TableControl<?>> {

  public CopyToClipboardAction(TableControl<?> table) {
    super(table, Messages.CopyToClipboardAction_Name);
    // Uses the standard workbench copy command id, so the usual Copy key binding can be routed to
    // this action.
    setActionDefinitionId("org.eclipse.ui.edit.copy");

    // get images
    if (PlatformUI.isWorkbenchRunning()) {
      ISharedImages sharedImages = PlatformUI.getWorkbench().getSharedImages();
      setImageDescriptor(sharedImages.getImageDescriptor(ISharedImages.IMG_TOOL_COPY));
      setDisabledImageDescriptor(sharedImages
          .getImageDescriptor(ISharedImages.IMG_TOOL_COPY_DISABLED));
    }
  }

  @Override
  public boolean isEnabled() {
    if (getTable().getBodyLayerStack().getSelectionLayer().getSelectionModel().getSelections()
        .size() > 0) {
      return true;
    }
    return false;
  }

  @Override
  public void run() {
    copySelectionToClipboard(getNatTable());
  }

  /**
   * Cells within a row are joined with tabs and rows with the platform line separator; the table's
   * config registry goes with the command for converting cell values to text.
   */
  public static void copySelectionToClipboard(NatTable table) {
    table.doCommand(new CopyDataToClipboardCommand("\t", System.getProperty("line.separator"),
        table.getConfigRegistry()));
  }

}
