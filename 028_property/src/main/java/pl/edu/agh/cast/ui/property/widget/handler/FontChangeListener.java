/*
 * Callback contract for reporting new font data and font color.
 */
package pl.edu.agh.cast.ui.property.widget.handler;

import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;

public interface FontChangeListener {
	public void fontChanged(FontData fontData, RGB newColor);
}
