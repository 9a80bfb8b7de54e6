package pl.edu.agh.cast.ui.util;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.program.Program;

/**
 * Utility class to manipulation icons.
 * 
 *
 */
public final class IconUtil {
	
	private IconUtil() {
	}
	
	/**
	 * Returns default program icon for specified file. 
	 * 
	 * @param fileExtension file extension
	 * @return <code>Image</code> object representing icon, caller should dispose this object
	 */
	public static Image getProgramIcon(String fileExtension) {
		// Expects an extension as Program.findProgram takes it, e.g. ".txt". Returns null when no
		// program matches or the program has no image data.
		Program p = Program.findProgram(fileExtension);
		ImageData imageData = p == null ? null : p.getImageData();
		if(imageData != null)
			return ImageDescriptor.createFromImageData(imageData).createImage();
		
		return null;
	}
	
}
