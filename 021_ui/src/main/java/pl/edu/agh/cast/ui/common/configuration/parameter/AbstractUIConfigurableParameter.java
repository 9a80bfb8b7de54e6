/*
 * Adds a label and links UI and model: saveValueInModel sends the UI value through the validating
 * setValue, while isUIValueValid runs the validators without storing or notifying.
 */
package pl.edu.agh.cast.ui.common.configuration.parameter;

public abstract class AbstractUIConfigurableParameter<T> extends AbstractConfigurableParameter<T> implements IUIConfigurableParameter<T> {
	protected String label;

	public AbstractUIConfigurableParameter(IValueModel<T> valueModel, String name, String label, boolean required) {
		super(valueModel, name, required);
		this.label = label;
	}
	
	@Override
	public String getLabel() {
		return label;
	}
	
	@Override
	public boolean saveValueInModel() {
		return setValue(getValueFromUI());
	}
	
	@Override
	public boolean isUIValueValid() {
		return validateValue(getValueFromUI()).isValid();
	}
}
