/*
 * Configures a DatePropertyValidator from the date/time pattern chosen in the inherited
 * formatCombo. createValidatorForCurrentSettings copies the selected pattern into a new validator.
 * setUpForValidatorInternal adds the given validator's pattern to the choices and selects it, and
 * resetInternal applies the default validator the same way.
 */
package pl.edu.agh.cast.ui.importer.type.configurator;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;

import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.property.validator.DatePropertyValidator;
import pl.edu.agh.cast.data.model.property.validator.PropertyValidator;
import pl.edu.agh.cast.ui.importer.util.Messages;

public class DateTimeConfiguratorComposite extends AbstractDateTimeConfiguratorComposite {
		
	public DateTimeConfiguratorComposite(Composite parent, PropertyValidator validator, PropertyType type) {
		super(parent, validator, type);
	}

	@Override
	protected DatePropertyValidator createValidatorForCurrentSettings() {
		DatePropertyValidator validator = new DatePropertyValidator();
		validator.setPattern(getSelectedValue());
		
		return validator;
	}

	@Override
	public String getHeader() {
		return Messages.DateTimeConfiguratorComposite_Header;
	}
	
	@Override
	protected void resetInternal() {
		setUpForValidatorInternal(resolveDefaultValidator());
	}

	@Override
	public void setUpForValidatorInternal(PropertyValidator rawValidator) {
		DatePropertyValidator validator = (DatePropertyValidator) rawValidator;
		String pattern = validator.getPattern();
		// The pattern is added to supportedFormats before setInput, so a pattern that was not
		// listed yet becomes a selectable entry.
		supportedFormats.add(pattern);
		formatCombo.setInput(supportedFormats);
		// Notifications stay off during this programmatic selection so that loading a validator is
		// not reported as a validator change, and they are switched back on straight afterwards.
		setValidatorChangedNotificationEnabled(false);
		formatCombo.setSelection(new StructuredSelection(pattern));
		setValidatorChangedNotificationEnabled(true);
	}
}
