package pl.edu.agh.cast.ui.common.infowidget;

import org.eclipse.jface.window.DefaultToolTip;
import org.eclipse.swt.widgets.Control;

/**
 * Text tooltip of the info icons. It shows at once when the pointer rests on the icon and stays
 * open while the pointer is over it, clicks included, so a long text can be read.
 */
public class CustomToolTip extends DefaultToolTip {

	public CustomToolTip(Control control) {
		super(control);
		setPopupDelay(0);
		setHideOnMouseDown(false);
	}
}
