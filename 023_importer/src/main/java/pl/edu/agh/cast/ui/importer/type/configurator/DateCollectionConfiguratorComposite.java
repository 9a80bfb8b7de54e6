/*
 * Configures a DateCollectionPropertyValidator from the date pattern chosen in formatCombo, which
 * is inherited from AbstractDateTimeConfiguratorComposite. createValidatorForCurrentSettings
 * copies the selected pattern into a new validator. setUpForValidatorInternal makes a given
 * validator's pattern selectable and selects it, and resetInternal reuses it with the default
 * validator.
 */
package pl.edu.agh.cast.ui.importer.type.configurator;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;

import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.property.validator.DateCollectionPropertyValidator;
import pl.edu.agh.cast.data.model.property.validator.PropertyValidator;
import pl.edu.agh.cast.ui.importer.util.Messages;

public class DateCollectionConfiguratorComposite extends AbstractDateTimeConfiguratorComposite {

	public DateCollectionConfiguratorComposite(Composite parent, PropertyValidator validator, PropertyType type) {
		super(parent, validator, type);
	}

	@Override
	protected DateCollectionPropertyValidator createValidatorForCurrentSettings() {
		DateCollectionPropertyValidator validator = new DateCollectionPropertyValidator();
		validator.setPattern(getSelectedValue());
		
		return validator;
	}

	@Override
	public String getHeader() {
		return Messages.DateCollectionConfiguratorComposite_Header;
	}
	
	@Override
	protected void resetInternal() {
		setUpForValidatorInternal(resolveDefaultValidator());
	}

	@Override
	public void setUpForValidatorInternal(PropertyValidator rawValidator) {
		DateCollectionPropertyValidator validator = (DateCollectionPropertyValidator) rawValidator;
		String pattern = validator.getPattern();
		// The pattern is added before setInput so that a pattern missing from the listed formats
		// can still be shown and selected.
		supportedFormats.add(pattern);
		formatCombo.setInput(supportedFormats);
		// Selecting by the pattern string matches the entry that was just added to the input.
		formatCombo.setSelection(new StructuredSelection(pattern));
	}
}
