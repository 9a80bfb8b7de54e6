/*
 * Supplies the dialog that edits how many digits after the point a double validator uses. The
 * digits string is parsed to an int on construction and shown in a spinner limited to 0..10. It is
 * copied back only when OK is pressed, and getPropertyValidator turns it into a new validator.
 */
package pl.edu.agh.cast.ui.property.validator;

import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;

import pl.edu.agh.cast.data.model.property.validator.DoublePropertyValidator;
import pl.edu.agh.cast.data.model.property.validator.PropertyValidator;
import pl.edu.agh.cast.ui.common.util.Messages;

public class CustomDoubleValidatorDialogFactory implements ICustomValidatorDialogFactory<DoublePropertyValidator> {

	@Override
	public AbstractCustomValidatorDialog create(Shell shell, DoublePropertyValidator propertyValidator) {
		return new CustomDoubleValidatorDialog(shell, propertyValidator);
	}

	private static class CustomDoubleValidatorDialog extends AbstractCustomValidatorDialog {

		private static final int MAX_DIGITS_AFTER_POINT = 10;

		private Spinner spinner;

		private int spinnerValue;

		public CustomDoubleValidatorDialog(Shell parentShell, DoublePropertyValidator propertyValidator) {
			super(parentShell);
			// Integer.parseInt throws NumberFormatException if the stored digits are null or not a
			// plain integer, so the dialog cannot be built then.
			spinnerValue = Integer.parseInt(propertyValidator.getDigits());
		}

		@Override
		protected Control createDialogArea(Composite parent) {
			Composite composite = (Composite) super.createDialogArea(parent);
			composite.setLayout(GridLayoutFactory.swtDefaults().numColumns(2).create());
			Label label = new Label(composite, SWT.NONE);
			label.setText(Messages.CustomDoubleValidatorDialogFactory_DigitsAfterPoint);
			spinner = new Spinner(composite, SWT.BORDER);
			spinner.setMaximum(MAX_DIGITS_AFTER_POINT);
			spinner.setMinimum(0);
			// The selection is set after the range, so SWT moves an out-of-range stored value into
			// 0..10; for example, 15 is shown as 10.
			spinner.setSelection(spinnerValue);
			return composite;
		}

		@Override
		protected void configureShell(Shell newShell) {
			super.configureShell(newShell);
			newShell.setText(Messages.CustomDoubleValidatorDialogFactory_ConfigureDoubleFormat);
		}

		@Override
		protected void okPressed() {
			// Only OK copies the spinner back; Cancel leaves the value read in the constructor.
			spinnerValue = spinner.getSelection();
			super.okPressed();
		}

		@Override
		public PropertyValidator getPropertyValidator() {
			DoublePropertyValidator propertyValidator = new DoublePropertyValidator();
			propertyValidator.setDigits(String.valueOf(spinnerValue));
			return propertyValidator;
		}

	}

}
