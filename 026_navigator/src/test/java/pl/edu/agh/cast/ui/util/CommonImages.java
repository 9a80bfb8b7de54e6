package pl.edu.agh.cast.ui.util;

import org.eclipse.swt.graphics.Image;

/**
 * Test stand-in for the image constants of ui.common, whose images load only inside the running
 * platform.
 */
public final class CommonImages {

	public static final Image FOLDER_CLOSED = null;

	private CommonImages() {
	}
}
