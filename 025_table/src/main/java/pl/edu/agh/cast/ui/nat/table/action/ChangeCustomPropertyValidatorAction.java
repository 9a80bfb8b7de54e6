/*
 * Radio-button entry for choosing a custom validator for one column. It counts as checked whenever
 * the column's current validator equals none of the validators the registry lists for the property
 * type. Running it opens a dialog taken from the dialog registry for the column's property type,
 * seeded with the current validator. Only on OK does it install the dialog's validator and fire a
 * structural refresh from the body data layer.
 */
package pl.edu.agh.cast.ui.nat.table.action;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.window.Window;
import org.eclipse.nebula.widgets.nattable.layer.DataLayer;
import org.eclipse.nebula.widgets.nattable.layer.event.ColumnStructuralRefreshEvent;

import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.property.validator.PropertyValidator;
import pl.edu.agh.cast.data.model.property.validator.PropertyValidatorRegistry;
import pl.edu.agh.cast.ui.common.table.PropertyContainerContentProvider;
import pl.edu.agh.cast.ui.nat.table.extension.property.PropertyContainerTableControl;
import pl.edu.agh.cast.ui.nat.table.util.Messages;
import pl.edu.agh.cast.ui.property.validator.AbstractCustomValidatorDialog;
import pl.edu.agh.cast.ui.property.validator.CustomValidatorDialogRegistry;
import pl.edu.agh.cast.ui.property.validator.ICustomValidatorDialogFactory;

public class ChangeCustomPropertyValidatorAction extends AbstractNatColumnAction {

  /**
   * Property type whose registered validators isChecked compares against; run does not use this
   * field and reads the type from the content provider instead.
   */
  private PropertyType propertyType;

  public ChangeCustomPropertyValidatorAction(PropertyContainerTableControl<?> table,
    int columnIndex, PropertyType propertyType) {
    super(table, columnIndex, Messages.ChangeCustomPropertyValidatorAction_Name, IAction.AS_RADIO_BUTTON);
    this.propertyType = propertyType;
  }

  @Override
  public boolean isChecked() {
    // check if it's none of default validators
    for (String validatorId : PropertyValidatorRegistry.getInstance().getValidators(propertyType)) {
      PropertyValidator validator = PropertyValidatorRegistry.getInstance().getValidator(validatorId);
      if (validator.equals(getColumnProjection().getValidator())) {
        return false;
      }
    }
    return true;
  }

  @Override
  public void run() {
    PropertyContainerContentProvider<?> contentProvider = getTable().getContentProvider();
    // This local shadows the field: the type is read from the content provider by column index at
    // the moment the action runs.
    PropertyType propertyType = contentProvider.getPropertyType(getColumnIndex());
    ICustomValidatorDialogFactory<PropertyValidator> dialogFactory =
        CustomValidatorDialogRegistry.getInstance().getDialogFactory(propertyType);

    AbstractCustomValidatorDialog dialog = dialogFactory.create(getTable().getShell(),
        getColumnProjection().getValidator());

    int result = dialog.open();
    // Any other result, such as cancelling the dialog, leaves the column's validator and the
    // display unchanged.
    if (result == Window.OK) {
      PropertyValidator validator = dialog.getPropertyValidator();
      getColumnProjection().setValidator(validator);

      DataLayer dataLayer = getTable().getBodyLayerStack().getBodyDataLayer();
      // The event is fired from the data layer so the layers above it are told the column
      // structure changed and redraw cells under the new validator.
      dataLayer.fireLayerEvent(new ColumnStructuralRefreshEvent(dataLayer));
    }
  }

}
