/*
 * Lets the user pick a DistanceUnit from a read-only combo and builds a DistancePropertyValidator
 * set to that unit. createContent creates the combo before it attaches the listener that depends
 * on it. A selection change calls validatorChanged only when the unit differs from the one seen
 * last. setUpForValidatorInternal selects the unit held by a given validator, and resetInternal
 * does the same with the default validator.
 */
package pl.edu.agh.cast.ui.importer.type.configurator;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.property.validator.DistancePropertyValidator;
import pl.edu.agh.cast.data.model.property.validator.DistanceUnit;
import pl.edu.agh.cast.data.model.property.validator.PropertyValidator;
import pl.edu.agh.cast.ui.importer.util.Messages;

public class DistanceConfiguratorComposite extends AbstractConfiguratorComposite {
	
	/**
	 * Stays null until createContent runs; the getters, the listener and setUpForValidatorInternal
	 * all need it.
	 */
	private ComboViewer formatCombo;
	
	public DistanceConfiguratorComposite(Composite parent,
			PropertyValidator validator, PropertyType type) {
		super(parent, SWT.NONE, validator, type);
		// Zero margins and one pixel of vertical spacing, matching the other configurators.
		GridLayoutFactory.fillDefaults().spacing(0, 1).applyTo(this);
	}

	@Override
	public void createContent() {
		setUpFormatCombo();
		addComboListeners();
	}

	private void setUpFormatCombo() {
		formatCombo = new ComboViewer(this, SWT.READ_ONLY);
		GridDataFactory.fillDefaults().grab(true, false).align(SWT.FILL, SWT.BEGINNING).applyTo(formatCombo.getCombo());
		formatCombo.setContentProvider(ArrayContentProvider.getInstance());
		formatCombo.setLabelProvider(new LabelProvider());
		// Every DistanceUnit constant becomes an entry in declaration order, labelled by its
		// toString.
		formatCombo.setInput(DistanceUnit.values());
	}

	@Override
	protected DistancePropertyValidator createValidatorForCurrentSettings() {
		DistancePropertyValidator validator = new DistancePropertyValidator();
		DistanceUnit selectedValue = getSelectedValue();
		
		validator.setUnit(selectedValue);
		return validator;
	}
	
	private DistanceUnit getSelectedValue() {
		StructuredSelection selection = (StructuredSelection) formatCombo.getSelection();
		// A read-only combo yields at most one element, which is cast back to the enum.
		return (DistanceUnit) selection.getFirstElement();
	}
	
	private void addComboListeners() {
		formatCombo.addSelectionChangedListener(new ISelectionChangedListener() {
			// Private to this listener and initially null, so the first unit chosen is always
			// reported.
			private Object previousSelection = null;
			
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				DistanceUnit selectedValue = getSelectedValue();
				
				// Example: choosing a unit, then choosing it again, fires validatorChanged only
				// once.
				if(selectedValue.equals(previousSelection)) {
					return;
				}
				
				previousSelection = selectedValue;
				
				validatorChanged();
			}
		});
	}

	@Override
	public String getHeader() {
		return Messages.DistanceConfiguratorComposite_Header;
	}

	@Override
	protected void resetInternal() {
		setUpForValidatorInternal(resolveDefaultValidator());
	}

	@Override
	public void setUpForValidatorInternal(PropertyValidator rawValidator) {
		DistancePropertyValidator validator = (DistancePropertyValidator) rawValidator;
		DistanceUnit selection = validator.getUnit();

		// setSelection fires the listener, so loading a validator whose unit differs from the last
		// seen one reports a validator change.
		formatCombo.setSelection(new StructuredSelection(selection));
	}

}
