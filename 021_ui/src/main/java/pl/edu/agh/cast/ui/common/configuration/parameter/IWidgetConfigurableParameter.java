package pl.edu.agh.cast.ui.common.configuration.parameter;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Widget;

/**
 * A UI parameter edited in a widget it creates. The widget validates the value on the validate
 * event types and stores it in the model on the update event types (either array may be null).
 */
public interface IWidgetConfigurableParameter<T, W extends Widget> extends IUIConfigurableParameter<T> {
	public W createWidget(Composite parentComposite, int[] validateEventTypes, int[] updateEventTypes);
	public W getWidget();
}
