/*
 * Preference parameter bound to a caller-supplied Control. Its value model reads and writes the
 * preference store under the parameter name, it is always required and has no label, and its UI
 * value is kept in the widget's data slot.
 */
package pl.edu.agh.cast.ui.common.configuration.parameter;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public abstract class AbstractPreferenceConfigurableParametr<T, W extends Control> extends AbstractWidgetConfigurableParameter<T, W> {
	public AbstractPreferenceConfigurableParametr(IPreferenceStore store, String name, Class<T> type, W widget) {
		super(new PreferenceStoreValueModel<T>(store, name, type), name, null, true);
		this.widget = widget;
	}
	
	/**
	 * The widget comes from the constructor, so building one here is refused.
	 */
	@Override
	protected final W createWidget(Composite parentComposite) {
		throw new UnsupportedOperationException();
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public T getValueFromUI() {
		if (getWidget() != null) {
			return (T) getWidget().getData();
		}
		return null;
	}

	@Override
	public void setValueInUI(T value) {
		T oldValue = getValueFromUI();
		// Only a real change writes the data and calls valueChanged, so subclasses receive
		// differing old and new values.
		if (value == null ? oldValue != null : !value.equals(oldValue)) {
			if (getWidget() != null) {
				getWidget().setData(value);
			}
			valueChanged(oldValue, value);
		}
	}
	
	protected abstract void valueChanged(T oldValue, T newValue);
}
