/*
 * Holds shared SWT images for the merge UI. Each one is created once, when the class is
 * initialised, from the images directory of the plug-in with the given id.
 */
package pl.edu.agh.cast.ui.merge.util;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public final class ImageProvider {

	private static final String IMAGES_DIRECTORY = "images/";
	
	/**
	 * Throws so that the class only serves as a holder of static images.
	 */
	private ImageProvider() {
		throw new IllegalAccessError();
	}
	
	public static final Image RESOLVED = createImage("resolved.png");
	public static final Image NEXT = createImage("next.png");
	public static final Image PREVIOUS = createImage("previous.png");
	public static final Image SKIP = createImage("skip.png");
	public static final Image REVERT_SKIP = createImage("dontSkip.png");
	public static final Image OK = createImage("ok.png");
	public static final Image RESOLVED_MANY = createImage("resolved-many.png");
	
	private static Image createImage(String imageName){
		return AbstractUIPlugin.imageDescriptorFromPlugin("pl.edu.agh.cast.ui.merge", IMAGES_DIRECTORY + imageName).createImage();
	}
}
