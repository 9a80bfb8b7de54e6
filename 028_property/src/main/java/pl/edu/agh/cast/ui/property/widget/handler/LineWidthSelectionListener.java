/*
 * Callback contract for reporting a selected line width value.
 */
package pl.edu.agh.cast.ui.property.widget.handler;

public interface LineWidthSelectionListener {
	public void widthSelected(int width);
}
