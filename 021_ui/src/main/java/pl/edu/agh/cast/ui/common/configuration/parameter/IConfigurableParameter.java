/*
 * Contract for a named, typed setting: reading its value and writing it through validation, reset
 * to a default, required and configured checks, validation listeners, and the value class used for
 * string conversion.
 */
package pl.edu.agh.cast.ui.common.configuration.parameter;

import pl.edu.agh.cast.ui.common.configuration.IValidationListener;

public interface IConfigurableParameter<T> {
	public String getName();
	public T getValue();
	public boolean setValue(T value);
	public T getDefaultValue();
	public void resetToDefault();
	public boolean isRequired();
	public boolean isConfigured();
	public void addValidationListener(IValidationListener listener);
	public void removeValidationListener(IValidationListener listener);
	public Class<?> getPropertyType();
}
