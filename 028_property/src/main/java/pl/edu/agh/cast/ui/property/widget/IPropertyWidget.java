package pl.edu.agh.cast.ui.property.widget;

import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Listener;

/**
 * Interface which all the widgets displayed in <code>TabbedPropertySheet</code> context should implement.
 * Widgets implementing this interface can be reduced to base functionality related with value
 * associated with the widget and enter action.
 */
public interface IPropertyWidget {
	/**
	 * Checks if value associated with the widget is valid.
	 * @return <code>true</code> if value associated with the widget is valid.
	 */
	public boolean isValid();
	/**
	 * Returns value associated with the widget.
	 * @return Value associated with the widget.
	 */
	public Object getValue();
	/**
	 * Adds <code>KeyListener</code> which is triggered by Enter key.
	 * @param keyListener <code>KeyListener</code> to be added.
	 */
	public void addEnterListener(KeyListener keyListener);
	/**
	 * Removes <code>KeyListener</code> associated with Enter key.
	 * @param keyListener <code>KeyListener</code> to be removed.
	 */
	public void removeEnterListener(KeyListener keyListener);
	/**
	 * Adds validation <code>Listener</code>.
	 * @param validationListener <code>Listener</code> to be added.
	 */
	public void addValidationListener(Listener validationListener);
	/**
	 * Removes validation <code>Listener</code>.
	 * @param validationListener <code>Listener</code> to be removed.
	 */
	public void removeValidationListener(Listener validationListener);
	/**
	 * Checks if this <code>IPropertyWidget</code> has been disposed.
	 * @return <code>true</code> If this widget has been disposed.
	 */
	public boolean isDisposed();
}
