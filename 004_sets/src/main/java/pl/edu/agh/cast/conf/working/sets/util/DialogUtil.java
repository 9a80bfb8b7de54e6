/*
 * Computes a standard button width, 61 horizontal dialog units turned into pixels with the metrics
 * of a font, and stores it as the widthHint of a GridData, which is returned for chaining.
 */
package pl.edu.agh.cast.conf.working.sets.util;

import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

public class DialogUtil {
	public static int getDefaultButtonWidth(
			final Font font) {
		final FontMetrics fontMetrics = FigureUtilities
				.getFontMetrics(font);
		return Dialog.convertHorizontalDLUsToPixels(
				fontMetrics, 61);
	}

	public static GridData configureGridData(
			GridData gridData,
			final Control parent) {
		gridData.widthHint = getDefaultButtonWidth(parent
				.getFont());
		return gridData;
	}

	public static GridData configureGridData(
			GridData gridData) {
		// Without a control, the default display's system font supplies the metrics.
		gridData.widthHint = getDefaultButtonWidth(Display
				.getDefault().getSystemFont());
		return gridData;
	}
}
