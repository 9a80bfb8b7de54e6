/*
 * Loads the two expand-state icons once, on first use of the class, from the images folder of the
 * pl.edu.agh.cast.ui.common plugin, and shares them as static constants.
 */
package pl.edu.agh.cast.ui.common.virtualtree;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

final class VirtualTreeImageProvider {

	public static final Image EXPANDED = createImage("expanded.png");
	public static final Image NOT_EXPANDED = createImage("not-expanded.png");

	private VirtualTreeImageProvider() {
		// Throwing here also stops instances made through reflection.
		throw new IllegalAccessError("This class cannot be instantiated");
	}

	private static Image createImage(String fileName) {
		ImageDescriptor desc = AbstractUIPlugin.imageDescriptorFromPlugin(
				"pl.edu.agh.cast.ui.common", "images/" + fileName);
		return desc.createImage();
	}
	
}
