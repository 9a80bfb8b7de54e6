package pl.edu.agh.cast.conf.working.sets;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "pl.edu.agh.cast.conf.working.sets";

	/**
	 * Returns an image descriptor for the image file at the given
	 * plug-in relative path
	 *
	 * @param path the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		// Resolves the path against this plug-in's bundle by its ID; the result is null when no
		// image is found.
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}

}
