/*
 * Callback contract for reporting a changed integer value.
 */
package pl.edu.agh.cast.ui.property.widget.handler;

public interface ValueChangeListener {
	public void valueChanged(int value);
}
