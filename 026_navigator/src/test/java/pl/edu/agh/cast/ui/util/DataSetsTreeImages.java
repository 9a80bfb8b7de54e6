package pl.edu.agh.cast.ui.util;

import org.eclipse.swt.graphics.Image;

/**
 * Test stand-in for the image constants of the core plug-in, whose images need the running
 * workbench.
 */
public final class DataSetsTreeImages {

	public static final Image DEAULD_DS_ICON = null;

	private DataSetsTreeImages() {
	}
}
