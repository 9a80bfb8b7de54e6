/*
 * Edits a tri-state boolean property through a read-only combo. The combo's three entries are
 * true, false and unset, at indexes 0, 1 and 2. getBooleanValues, the static getValue label
 * lookup, setValue and getValue all rely on that same index order. Any edit made through the combo
 * reaches the inherited selection, key and focus listeners, which validate and broadcast the new
 * value.
 */
package pl.edu.agh.cast.ui.property.widget.internal;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.BooleanPropertyType;
import pl.edu.agh.cast.data.model.property.validator.BooleanPropertyValidator;
import pl.edu.agh.cast.ui.property.util.Messages;

/**
 * Boolean value controller
 * 
 */
public class BooleanValueController extends AbstractValueController {

	private Combo booleanCombo;
	private final static BooleanPropertyValidator BOOLEAN_PROPERTY_VALIDATOR = new BooleanPropertyValidator();

	/**
	 * The returned list follows the combo order true, false, null, so list position N matches
	 * combo index N.
	 */
	public static List<Boolean> getBooleanValues() {
		List<Boolean> list = new ArrayList<Boolean>();

		list.add(true);
		list.add(false);
		list.add(null);

		return list;
	}

	/**
	 * Converts a model value into the same label the combo shows. For example, null gives the
	 * unset label and Boolean.TRUE gives the label at index 0.
	 */
	public static String getValue(Object canonicalValue) {
		if (canonicalValue == null) {
			return Messages.BooleanValueController_2;
		}

		if ((Boolean) canonicalValue) {
			return Messages.BooleanValueController_0;
		}

		return Messages.BooleanValueController_1;
	}

	/**
	 * Adds a caller's listener next to the inherited one, which is already registered in the
	 * constructor.
	 */
	public void addSelectionListener(SelectionListener selectionListener) {
		booleanCombo.addSelectionListener(selectionListener);
	}

	public BooleanValueController(Composite parent, String propertyName) {
		super(parent, propertyName);

		propertyType = PropertyType.forType(BooleanPropertyType.class);

		// READ_ONLY limits input to the three listed entries, so getValue only ever sees index 0,
		// 1, 2 or -1.
		booleanCombo = new Combo(parent, SWT.BORDER | SWT.READ_ONLY);
		booleanCombo.add(Messages.BooleanValueController_0);
		booleanCombo.add(Messages.BooleanValueController_1);
		booleanCombo.add(Messages.BooleanValueController_2);
		booleanCombo.addSelectionListener(selectionListener);
		booleanCombo.addKeyListener(keyListener);
		booleanCombo.addFocusListener(focusListener);
		// Starts on the true entry, so a fresh controller reports true until setValue is called.
		booleanCombo.select(0);
		valueController = booleanCombo;
	}

	@Override
	public String getValue() {
		// Index 2, or -1 when nothing is selected, falls through to null. The validator then
		// decides whether null is acceptable.
		if (booleanCombo.getSelectionIndex() == 0) {
			return BOOLEAN_PROPERTY_VALIDATOR.getTrueValue();
		} else if (booleanCombo.getSelectionIndex() == 1) {
			return BOOLEAN_PROPERTY_VALIDATOR.getFalseValue();
		}
		return null;
	}

	@Override
	public void setValue(Object value) {
		// Null is tested first because the Boolean casts below would unbox it and throw.
		if (value == null) {
			booleanCombo.select(2);
		} else if ((Boolean) value) {
			booleanCombo.select(0);
		} else if (!(Boolean) value) {
			booleanCombo.select(1);
		}
	}

	@Override
	public void setEnable(boolean bool) {
		booleanCombo.setEnabled(bool);
	}

}
