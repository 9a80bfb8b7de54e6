/*
 * Callback contract for reporting a newly chosen SWT color.
 */
package pl.edu.agh.cast.ui.property.widget.handler;

import org.eclipse.swt.graphics.Color;

public interface ColorChangeListener {

	public void colorChanged(Color newColor);
	
}
