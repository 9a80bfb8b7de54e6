/*
 * Callback contract for reporting a selected line style integer.
 */
package pl.edu.agh.cast.ui.property.widget.handler;

/**
 * Implementations receive the chosen style as a plain integer code.
 */
public interface LineStyleSelectionListener {
	public void styleSelected(int style);
}
