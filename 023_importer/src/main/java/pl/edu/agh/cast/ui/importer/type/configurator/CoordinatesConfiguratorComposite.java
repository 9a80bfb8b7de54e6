/*
 * Lets the user pick one CoordinatesTypes entry from a read-only combo and turns it into a
 * CoordinatePropertyValidator that carries that entry's coordinate validation strategy.
 * createContent first builds the combo and then attaches the selection listener, and the listener
 * calls validatorChanged only when the chosen entry really differs. setUpForValidatorInternal
 * works in the other direction: it maps a validator's strategy back to its entry and selects it.
 * resetInternal reuses that path with the default validator.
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
import pl.edu.agh.cast.data.model.property.validator.CoordinatePropertyValidator;
import pl.edu.agh.cast.data.model.property.validator.PropertyValidator;
import pl.edu.agh.cast.data.model.property.validator.coordinate.ICoordinateValidatorStrategy;
import pl.edu.agh.cast.ui.importer.type.configurator.util.CoordinatesTypes;
import pl.edu.agh.cast.ui.importer.util.Messages;

public class CoordinatesConfiguratorComposite extends AbstractConfiguratorComposite {	
	/**
	 * Created in createContent, not in the constructor, so it stays null until createContent has
	 * run, and every other method here reads it.
	 */
	private ComboViewer formatCombo;
	
	public CoordinatesConfiguratorComposite(Composite parent,
			PropertyValidator validator, PropertyType type) {
		super(parent, SWT.NONE, validator, type);
		// fillDefaults gives a single-column grid with no margins, and spacing(0, 1) leaves one
		// pixel between rows.
		GridLayoutFactory.fillDefaults().spacing(0, 1).applyTo(this);
	}

	@Override
	public void createContent() {
		setUpFormatCombo();
		addComboListeners();
	}

	private void setUpFormatCombo() {
		formatCombo = new ComboViewer(this, SWT.READ_ONLY);
		// The combo stretches across the available width but keeps its natural height, pinned to
		// the top.
		GridDataFactory.fillDefaults().grab(true, false).align(SWT.FILL, SWT.BEGINNING).applyTo(formatCombo.getCombo());
		formatCombo.setContentProvider(ArrayContentProvider.getInstance());
		formatCombo.setLabelProvider(new LabelProvider());
		// ArrayContentProvider shows each enum constant as one entry, in declaration order, and
		// the plain LabelProvider labels each one with its toString.
		formatCombo.setInput(CoordinatesTypes.values());
	}

	@Override
	protected CoordinatePropertyValidator createValidatorForCurrentSettings() {
		CoordinatePropertyValidator validator = new CoordinatePropertyValidator();
		CoordinatesTypes selectedValue = getSelectedValue();
		
		validator.setValidatorStrategy(selectedValue.getStrategy());
		return validator;
	}
	
	private CoordinatesTypes getSelectedValue() {
		// The cast relies on ComboViewer returning a structured selection, and a read-only combo
		// selects at most one element.
		StructuredSelection selection = (StructuredSelection) formatCombo.getSelection();
		return (CoordinatesTypes) selection.getFirstElement();
	}
	
	private void addComboListeners() {
		formatCombo.addSelectionChangedListener(new ISelectionChangedListener() {
			// Kept per listener and starting as null, so the first selection always counts as a
			// change.
			private Object previousSelection = null;
			
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				CoordinatesTypes selectedValue = getSelectedValue();
				
				// Example: if the user picks the same entry twice, two events arrive, and the
				// second one returns here without calling validatorChanged.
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
		return Messages.CoordinatesConfiguratorComposite_Header;
	}

	@Override
	public void setUpForValidatorInternal(
			PropertyValidator rawValidator) {
		
		CoordinatePropertyValidator validator = (CoordinatePropertyValidator) rawValidator;
		ICoordinateValidatorStrategy strategy = validator.getValidatorStrategy();
		
		// Reverse lookup from a strategy to its enum entry; setSelection then fires the listener
		// above, which reports a change only if the entry differs.
		CoordinatesTypes selection = CoordinatesTypes.getValueForStrategy(strategy);

		formatCombo.setSelection(new StructuredSelection(selection));
	}
	
	@Override
	protected void resetInternal() {
		setUpForValidatorInternal(resolveDefaultValidator());
	}
}
