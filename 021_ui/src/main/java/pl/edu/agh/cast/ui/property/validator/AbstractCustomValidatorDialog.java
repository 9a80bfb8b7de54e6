/*
 * Base JFace dialog whose subclasses edit a validator's settings and hand back a new
 * PropertyValidator through getPropertyValidator.
 */
package pl.edu.agh.cast.ui.property.validator;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Shell;

import pl.edu.agh.cast.data.model.property.validator.PropertyValidator;

public abstract class AbstractCustomValidatorDialog extends Dialog {

	public AbstractCustomValidatorDialog(Shell parentShell) {
		super(parentShell);
	}
	
	public abstract PropertyValidator getPropertyValidator();

}
