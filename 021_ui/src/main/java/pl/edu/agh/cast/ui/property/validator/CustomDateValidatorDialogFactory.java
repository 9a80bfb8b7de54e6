/*
 * Supplies the dialog that edits a date validator's pattern. The private dialog copies the
 * validator's pattern in and seeds a DateAndTimeFormatComposite with it. OK stays enabled only
 * while that composite holds a non-empty format, checked when the buttons are built and on every
 * property change the composite fires. Pressing a button copies the format back, and
 * getPropertyValidator then builds a fresh validator from it.
 */
package pl.edu.agh.cast.ui.property.validator;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import pl.edu.agh.cast.data.model.property.validator.DatePropertyValidator;
import pl.edu.agh.cast.data.model.property.validator.PropertyValidator;
import pl.edu.agh.cast.ui.common.date.DateAndTimeFormatComposite;
import pl.edu.agh.cast.ui.common.util.Messages;
import pl.edu.agh.cast.util.StringUtil;

public class CustomDateValidatorDialogFactory implements ICustomValidatorDialogFactory<DatePropertyValidator> {

	@Override
	public AbstractCustomValidatorDialog create(Shell shell, DatePropertyValidator propertyValidator) {
		return new CustomDateValidatorDialog(shell, propertyValidator);
	}

	private static class CustomDateValidatorDialog extends AbstractCustomValidatorDialog 
												   implements PropertyChangeListener {
		
		private DateAndTimeFormatComposite formatComposite;
		
		private String datePattern;
		
		public CustomDateValidatorDialog(Shell parentShell, DatePropertyValidator propertyValidator) {
			super(parentShell);
			datePattern = propertyValidator.getPattern();
		}
		
		@Override
		protected Control createDialogArea(Composite parent) {
			Composite composite = (Composite) super.createDialogArea(parent);
			formatComposite = new DateAndTimeFormatComposite(composite, SWT.NONE);
			formatComposite.setFormat(datePattern);
			return composite;
		}
		
		@Override
		protected void configureShell(Shell newShell) {
			super.configureShell(newShell);
			newShell.setText(Messages.CustomDateFormatterDialogFactory_dialogTitle);
		}
		
		@Override
		protected void createButtonsForButtonBar(Composite parent) {
			super.createButtonsForButtonBar(parent);
			// JFace builds the dialog area before the button bar, so formatComposite already
			// exists here; an empty starting pattern opens the dialog with OK disabled.
			getButton(IDialogConstants.OK_ID).setEnabled(StringUtil.isNullOrEmpty(formatComposite.getFormat()) ? false : true);
		}
		
		@Override
		public void create() {
			// The listener is attached only after super.create(), because propertyChange looks up
			// the OK button, which does not exist until the button bar is built.
			super.create();
			formatComposite.addPropertyChangeListener(this);
		}
		
		@Override
		protected void buttonPressed(int buttonId) {
			// Copied for every button, Cancel included, before the superclass closes the dialog
			// and disposes its widgets.
			datePattern = formatComposite.getFormat();
			super.buttonPressed(buttonId);
		}

		@Override
		public PropertyValidator getPropertyValidator() {
			// The pattern also serves as the display name.
			DatePropertyValidator validator = new DatePropertyValidator();
			validator.setPattern(datePattern);
			validator.setDisplayName(datePattern);
			return validator;
		}

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			String format = (String) evt.getNewValue();
			getButton(IDialogConstants.OK_ID).setEnabled(StringUtil.isNullOrEmpty(format) ? false : true);
		}
		
	}

	
	
}
