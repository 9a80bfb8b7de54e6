/*
 * UI composite for filters configured by one integer. It offers the distinct existing values as
 * sorted choices and parses the chosen string into an integer for the filter's configuration.
 */
package pl.edu.agh.cast.filter.number.composite;

import org.eclipse.swt.widgets.Composite;

import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.IntegerPropertyType;
import pl.edu.agh.cast.filter.number.AbstractIntegerFilter;
import pl.edu.agh.cast.filter.ui.DefaultFilterComposite;
import pl.edu.agh.cast.filter.util.ValidatorFilterUtil;

/**
 * Composite for filter with one integer parameter.
 * 
 */
public class IntegerFilterComposite extends DefaultFilterComposite<Integer, AbstractIntegerFilter> {

	/**
	 * Constructor.
	 * 
	 * @param parent
	 *            parent composite
	 * @param style
	 *            composite style
	 */
	public IntegerFilterComposite(Composite parent, int style) {
		super(parent, style);
	}

	@Override
	public void createControls() {
		super.createControls();
		// Runs after the inherited setup and fills the default widget with the distinct existing
		// values in sorted string form.
		createDefaultWidget(getDistinctSortedStringValues());
	}

	@Override
	protected boolean assignConfigToFilter(String param) {
		// The string is parsed according to the integer property type returned below, and the
		// result of the filter's assignConfig is passed back as the success flag.
		return filter.assignConfig(ValidatorFilterUtil.<Integer> parseFromString(getPropertyType(), param));
	}

	@Override
	protected PropertyType getPropertyType() {
		return PropertyType.forType(IntegerPropertyType.class);
	}

}
