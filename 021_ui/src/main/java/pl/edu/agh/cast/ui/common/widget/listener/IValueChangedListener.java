/*
 * Callback with a single argument-free notification that a value changed.
 */
package pl.edu.agh.cast.ui.common.widget.listener;

public interface IValueChangedListener {
	
	public abstract void valueChanged();

}
