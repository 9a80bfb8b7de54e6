/*
 * Parameter bound to an SWT widget. createWidget builds the widget through the subclass hook,
 * attaches listeners for the given event types and shows the model value. Validate events check
 * the UI value and notify listeners without storing it, while update events save it into the
 * model. After a successful set or a reset, the widget is refreshed from the model so the two stay
 * in step.
 */
package pl.edu.agh.cast.ui.common.configuration.parameter;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Widget;

public abstract class AbstractWidgetConfigurableParameter<T, W extends Widget> extends AbstractUIConfigurableParameter<T> implements IWidgetConfigurableParameter<T, W> {
	protected W widget;
	
	protected Listener updateListener = new Listener() {		
		@Override
		public void handleEvent(Event event) {
			saveValueInModel();
		}
	};
	
	protected Listener validateListener = new Listener() {		
		@Override
		public void handleEvent(Event event) {
			T validatedValue = getValueFromUI();
			notifyListeners(validatedValue, validateValue(validatedValue));
		}
	};
	
	public AbstractWidgetConfigurableParameter(IValueModel<T> valueModel, String name, String label, boolean required) {
		super(valueModel, name, label, required);
	}
	
	@Override
	public boolean setValue(T value) {
		boolean valueSet = super.setValue(value);
		// This is also true when the value was already equal, so the widget is rewritten in that
		// case too.
		if (valueSet) {
			if (getWidget() != null) {
				setValueInUI(getValue());
			}
		}
		return valueSet;
	}
	
	/**
	 * The widget is refreshed from the reset model as after a successful set, so a later save does
	 * not write the old widget value back.
	 */
	@Override
	public void resetToDefault() {
		super.resetToDefault();
		if (getWidget() != null) {
			setValueInUI(getValue());
		}
	}
	
	@Override
	public W createWidget(Composite parentComposite, int[] validateEventTypes, int[] updateEventTypes) {
		widget = createWidget(parentComposite);
		if (validateEventTypes != null) {
			for (int validateType : validateEventTypes) {
				widget.addListener(validateType, validateListener);
			}		
		}
		
		if (updateEventTypes != null) {
			for (int eventType : updateEventTypes) {
				widget.addListener(eventType, updateListener);
			}		
		}
		
		setValueInUI(getValue());
		return widget;
	}
	
	protected abstract W createWidget(Composite parentComposite);
	
	@Override
	public W getWidget() {
		// Returns null before creation or after disposal, so callers such as setValue skip the
		// widget rather than touch a disposed one.
		if (widget != null && !widget.isDisposed()) {
			return widget;
		}
		return null;
	}
}
