package pl.edu.agh.cast.ui.util;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Holder of common images.
 * 
 */
public final class CommonImages {

	/**
	 * Configuration icon.
	 */
	public static final Image CONFIG_ICON;

	/**
	 * Folder (closed) icon.
	 */
	public static final Image FOLDER_CLOSED;

	/**
	 * Error icon.
	 */
	public static final Image ERROR_ICON;

	/**
	 * Warning icon.
	 */
	public static final Image WARNING_ICON;

	/**
	 * Success icon.
	 */
	public static final Image SUCCESS_ICON;

	/**
	 * Add icon.
	 */
	public static final Image ADD_ICON;

	/**
	 * Delete icon.
	 */
	public static final Image DELETE_ICON;

	/**
	 * Edit icon.
	 */
	public static final Image EDIT_ICON;

	/**
	 * Info icon.
	 */
	public static final Image INFO_ICON;

	/**
	 * Filter icon.
	 */
	public static final Image FILTER_ICON;

	/**
	 * Stop Job icon 14x14
	 */
	public static final Image STOP_ICON_14;

	/**
	 * Arrow left icon.
	 */
	public static final Image ARROW_LEFT_ICON;

	/**
	 * Arrow right icon.
	 */
	public static final Image ARROW_RIGHT_ICON;

	/**
	 * Arrow up icon.
	 */
	public static final Image ARROW_UP_ICON;

	static {
		// All images are created once, when this class is first loaded, and
		// ImageDescriptor.createImage() with no device uses the current display, so the first
		// access has to happen on the UI thread.
		CONFIG_ICON = createImage("config_icon.png");
		FOLDER_CLOSED = createImage("folder_closed.png");
		ERROR_ICON = createImage("error.png");
		WARNING_ICON = createImage("warning.png");
		SUCCESS_ICON = createImage("success.png");
		ADD_ICON = createImage("add.png");
		INFO_ICON = createImage("info.png");
		EDIT_ICON = createImage("edit.png");
		STOP_ICON_14 = createImage("stop_14x14.png");
		DELETE_ICON = createImage("delete.png");
		FILTER_ICON = createImage("filter.gif");
		ARROW_LEFT_ICON = createImage("arrow_left.png");
		ARROW_RIGHT_ICON = createImage("arrow_right.png");
		ARROW_UP_ICON = createImage("arrow_up.png");
	}

	/**
	 * Private constructor.
	 */
	private CommonImages() {
		super();
	}

	/**
	 * Creates image from file.
	 * 
	 * @param fileName
	 *            Path to a file.
	 * @return Image.
	 */
	private static Image createImage(final String fileName) {
		// Files are resolved under "images/" of the pl.edu.agh.cast.ui.common bundle, e.g.
		// "add.png" becomes "images/add.png".
		ImageDescriptor desc = AbstractUIPlugin
				.imageDescriptorFromPlugin("pl.edu.agh.cast.ui.common",
						"images/" + fileName);
		return desc.createImage();
	}
}
