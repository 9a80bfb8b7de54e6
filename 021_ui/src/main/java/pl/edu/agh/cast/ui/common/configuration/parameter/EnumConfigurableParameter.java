/*
 * Enum parameter edited in a read-only Combo whose items are the options in order, so a combo
 * index is also an index into options. The constructor needs a non-empty option array and a
 * default value of the same enum class as the first option. That class becomes the property type,
 * since the generic argument Enum<?> names no concrete class.
 */
package pl.edu.agh.cast.ui.common.configuration.parameter;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

public class EnumConfigurableParameter extends AbstractWidgetConfigurableParameter<Enum<?>, Combo> {
	private Class<?> clazz;
	private LinkedList<Enum<?>> options;

	public EnumConfigurableParameter(IValueModel<Enum<?>> valueModel, String name, String label, boolean required, Enum<?>[] options) {
		super(valueModel, name, label, required);
		
		if (options == null || options.length == 0) {
			throw new IllegalArgumentException("Parameter options cannot be null or empty");
		}
		
		Enum<?> defaultValue = valueModel.getDefaultValue();
		if (defaultValue == null) {
			throw new IllegalStateException("Value model need to have default value !");
		}

		clazz = options[0].getDeclaringClass();
		if (!defaultValue.getDeclaringClass().equals(clazz)) {
			throw new IllegalStateException("Inconsisten type of value model.");
		}
		
		this.options = new LinkedList<>(Arrays.asList(options));
	}

	@Override
	public Enum<?> getValueFromUI() {
		int index = getWidget().getSelectionIndex();
		// An index of -1 means nothing is selected, which gives null.
		if (index != -1) {
			return options.get(index);
		}
		return null;
	}

	@Override
	public void setValueInUI(Enum<?> value) {
		// A value that is not among the options leaves the current selection unchanged.
		int index = options.indexOf(value);
		if (index != -1) {
			getWidget().select(index);
		}
	}

	@Override
	protected Combo createWidget(Composite parentComposite) {
		Combo combo = new Combo(parentComposite, SWT.BORDER | SWT.READ_ONLY);
		for (Enum<?> option : options) {
			combo.add(option.toString());
		}
		return combo;
	}
	
	@Override
	public Class<?> getPropertyType() {
		return clazz;
	}
	
	/**
	 * Returns the internal list, not a copy; the combo items were built from it when the widget
	 * was created.
	 */
	public Collection<Enum<?>> getDefinedValues() {
		return options;
	}
}
