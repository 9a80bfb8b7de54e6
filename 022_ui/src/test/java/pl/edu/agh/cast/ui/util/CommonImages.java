package pl.edu.agh.cast.ui.util;

import org.eclipse.swt.graphics.Image;

/**
 * Test stand-in for the common UI plug-in's images, which load only inside the running platform:
 * the notification popups shown by the table get no icon here.
 */
public final class CommonImages {

	public static final Image ERROR_ICON = null;

	public static final Image INFO_ICON = null;

	public static final Image WARNING_ICON = null;

	public static final Image SUCCESS_ICON = null;

	private CommonImages() {
	}
}
