/*
 * Radio-button entry for one registered validator in a column's validator menu. It is checked when
 * that validator equals the column's current one. Running it installs the validator, refreshes the
 * table structure, then re-applies the column header filters.
 */
package pl.edu.agh.cast.ui.nat.table.action;

import org.eclipse.jface.action.IAction;
import org.eclipse.nebula.widgets.nattable.command.StructuralRefreshCommand;

import pl.edu.agh.cast.data.model.property.validator.PropertyValidator;
import pl.edu.agh.cast.data.model.property.validator.PropertyValidatorRegistry;
import pl.edu.agh.cast.ui.nat.table.extension.property.PropertyContainerTableControl;

public class ChangePropertyValidatorAction extends AbstractNatColumnAction {

  private PropertyValidator validator;

  public ChangePropertyValidatorAction(PropertyContainerTableControl<?> table, int columnIndex,
    String validatorId, String text) {
    super(table, columnIndex, text, IAction.AS_RADIO_BUTTON);
    // Resolved once from the registry by id at construction; later changes to the registry do not
    // reach this action.
    validator = PropertyValidatorRegistry.getInstance().getValidator(validatorId);
  }

  @Override
  public boolean isChecked() {
    return validator.equals(getColumnProjection().getValidator());
  }

  @Override
  public void run() {
    // Choosing the entry that is already active returns early, so no refresh is triggered.
    if (isChecked()) {
      return;
    }
    getColumnProjection().setValidator(validator);
    getTable().getTable().getLayer().doCommand(new StructuralRefreshCommand());
    // Runs after the structural refresh so the filters are applied again once the validator change
    // is in place.
    getTable().getColumnHeaderLayerStack().getFilterStrategy().refreshFilters();
  }

}
