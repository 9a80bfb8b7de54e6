/*
 * Groups preference parameters whose widgets are Controls, so callers can push model values into
 * the widgets or read and write one widget value by parameter name.
 */
package pl.edu.agh.cast.ui.common.configuration.element;

import java.util.Collection;

import org.eclipse.swt.widgets.Control;

import pl.edu.agh.cast.ui.common.configuration.parameter.AbstractPreferenceConfigurableParametr;

public class PreferenceConfigurableElement extends ConfigurableElement<AbstractPreferenceConfigurableParametr<Object, Control>> {
	public PreferenceConfigurableElement(Collection<AbstractPreferenceConfigurableParametr<Object, Control>> configurableParameters) {
		super(configurableParameters);
	}
	
	/**
	 * Copies each parameter's current model value into its widget, so the stored preferences are
	 * shown.
	 */
	public void initializeWidgets() {
		for (AbstractPreferenceConfigurableParametr<Object, Control> parameter : getConfigurableParameters().values()) {
			parameter.setValueInUI(parameter.getValue());
		}
	}
	
	/**
	 * An unknown name makes the lookup return null, so these per-name helpers throw
	 * NullPointerException for it.
	 */
	public Control getWidget(String propertyName) {
		return getConfigurableParameter(propertyName).getWidget();
	}
	
	public Object getValueFromWidget(String propertyName) {
		return getConfigurableParameter(propertyName).getValueFromUI();
	}
	
	public void setValueInWidget(String propertyName, Object value) {
		getConfigurableParameter(propertyName).setValueInUI(value);
	}
}
