/*
 * Sizes buttons: 61 horizontal dialog units are converted to pixels from a font's metrics and
 * written as a GridData widthHint.
 */
package pl.edu.agh.cast.ui.util;

import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

public class DialogUtil {

	public static int getDefaultButtonWidth(Font font) {
		return Dialog.convertHorizontalDLUsToPixels(
				FigureUtilities.getFontMetrics(font), 61);
	}

	/**
	 * Edits and returns the same GridData for chaining; the overload without a control uses the
	 * default display's system font.
	 */
	public static GridData configureGridData(GridData gridData, Control control) {
		gridData.widthHint = getDefaultButtonWidth(control.getFont());
		return gridData;
	}

	public static GridData configureGridData(GridData gridData) {
		gridData.widthHint = getDefaultButtonWidth(Display.getDefault()
				.getSystemFont());
		return gridData;
	}

}
