/*
 * Adds a label and a UI-side value that can be checked and saved into the model.
 */
package pl.edu.agh.cast.ui.common.configuration.parameter;

public interface IUIConfigurableParameter<T> extends IConfigurableParameter<T> {
	public String getLabel();
	public T getValueFromUI();
	public void setValueInUI(T value);	
	public boolean saveValueInModel();
	public boolean isUIValueValid();
}
