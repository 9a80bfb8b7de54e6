/*
 * Creates the editing dialog for one kind of property validator, seeded with that validator's
 * current settings.
 */
package pl.edu.agh.cast.ui.property.validator;

import org.eclipse.swt.widgets.Shell;

import pl.edu.agh.cast.data.model.property.validator.PropertyValidator;

public interface ICustomValidatorDialogFactory<T extends PropertyValidator> {

	public AbstractCustomValidatorDialog create(Shell shell, T propertyValidator);
	
}
