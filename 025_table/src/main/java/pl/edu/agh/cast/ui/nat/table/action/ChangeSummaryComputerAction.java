/*
 * Radio-button entry for one summary computer in a column's summary menu. The id may name a
 * display computer, an object computer, or be empty to mean "no summary". isChecked compares the
 * registry's computers for that id with the column's current ones. run installs the matching
 * computer and refreshes the table structure.
 */
package pl.edu.agh.cast.ui.nat.table.action;

import com.google.common.base.Objects;

import org.eclipse.jface.action.IAction;
import org.eclipse.nebula.widgets.nattable.command.StructuralRefreshCommand;

import pl.edu.agh.cast.data.model.projection.summary.IDisplaySummaryComputer;
import pl.edu.agh.cast.data.model.projection.summary.IObjectSummaryComputer;
import pl.edu.agh.cast.data.model.projection.summary.SummaryComputerRegistry;
import pl.edu.agh.cast.ui.nat.table.extension.property.PropertyContainerTableControl;

public class ChangeSummaryComputerAction extends AbstractNatColumnAction {

  /**
   * Empty string selects the "no summary" entry; run and isChecked both test it with isEmpty, so
   * null is not accepted.
   */
  private String summaryId;

  private IDisplaySummaryComputer displaySC;

  private IObjectSummaryComputer objectSC;

  public ChangeSummaryComputerAction(PropertyContainerTableControl<?> table, Integer columnIndex,
    String summaryId, String name) {
    super(table, columnIndex, name, IAction.AS_RADIO_BUTTON);
    this.summaryId = summaryId;

    displaySC = SummaryComputerRegistry.getInstance().getDisplaySummaryComputer(summaryId);
    // Either lookup may yield null; the id is expected to resolve in at most one of them, and a
    // null computer never counts as a match in isChecked.
    objectSC = SummaryComputerRegistry.getInstance().getObjectSummaryComputer(summaryId);
  }

  @Override
  public boolean isChecked() {
    IDisplaySummaryComputer currentDisplaySC = getColumnProjection().getDisplaySummaryComputer();
    IObjectSummaryComputer currentObjectSC = getColumnProjection().getObjectSummaryComputer();

    // Example: with summaryId "" and a column that has a display computer X, the first two tests
    // fail on null fields and the third fails because X is non-null, so the entry is unchecked.
    if ((displaySC != null && Objects.equal(displaySC, currentDisplaySC))
        || (objectSC != null && Objects.equal(objectSC, currentObjectSC))
        || (summaryId.isEmpty() && currentDisplaySC == null && currentObjectSC == null)) {
      return true;
    }
    return false;
  }

  @Override
  public void run() {
    if (isChecked()) {
      return;
    }

    SummaryComputerRegistry registry = SummaryComputerRegistry.getInstance();
    // An empty id sets only the display summary computer to null.
    if (summaryId.isEmpty()) {
      getColumnProjection().setDisplaySummaryComputer(null);
    } else if (registry.getDisplaySummaryComputer(summaryId) != null) {
      getColumnProjection().setDisplaySummaryComputer(registry.getDisplaySummaryComputer(summaryId));
    } else if (registry.getObjectSummaryComputer(summaryId) != null) {
      getColumnProjection().setObjectSummaryComputer(registry.getObjectSummaryComputer(summaryId));
    }
    getTable().getTable().getLayer().doCommand(new StructuralRefreshCommand());
  }

}
