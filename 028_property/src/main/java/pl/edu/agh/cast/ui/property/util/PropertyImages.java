/*
 * Creates the shared icons of the property sections once, as static constants built when the class
 * is first initialized. Each constant calls createImage with a file name, which resolves the file
 * under the images folder of the named plug-in. The resulting descriptor becomes an SWT Image that
 * callers reuse.
 */
package pl.edu.agh.cast.ui.property.util;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Loads images used by the property sections.
 * 
 */
public final class PropertyImages {

	private PropertyImages() { }

	/**
	 * Constants are built in declaration order during class initialization. Every image is
	 * therefore loaded on the first reference to any one of them, not lazily one by one.
	 */
	public static final Image SECTIONS_CUSTOM_INFO = createImage("info.png"); //$NON-NLS-1$

	public static final Image SECTIONS_CUSTOM_TRANSPARENT = createImage("transparent.png"); //$NON-NLS-1$

	public static final Image SECTIONS_CUSTOM_DELETE = createImage("delete.png"); //$NON-NLS-1$

	public static final Image SECTIONS_CUSTOM_MARK_ONLY_VALUE = createImage("label_value.png"); //$NON-NLS-1$

	public static final Image SECTIONS_CUSTOM_MARK_NAME_AND_VALUE = createImage("label_both.png"); //$NON-NLS-1$

	public static final Image SECTIONS_APPEND_VALUE = createImage("append_value.png"); //$NON-NLS-1$

	public static final Image SECTIONS_APPEND_NAME_AND_VALUE = createImage("append_value_with_label.png"); //$NON-NLS-1$

	public static final Image SECTIONS_APPEND_VALUE_SINGLE = createImage("append_value_single.png"); //$NON-NLS-1$

	public static final Image SECTIONS_APPEND_NAME_AND_VALUE_SINGLE = createImage("append_value_with_label_single.png"); //$NON-NLS-1$

	public static final Image SECTIONS_APPEND_VALUE_ALL = createImage("append_value_all.png"); //$NON-NLS-1$

	public static final Image SECTIONS_APPEND_NAME_AND_VALUE_ALL = createImage("append_value_with_label_all.png"); //$NON-NLS-1$

	public static final Image SECTIONS_EDIT = createImage("edit.png"); //$NON-NLS-1$

	public static final Image SECTIONS_ARROW_UP_RESOURCE = createImage("arrow_up.png"); //$NON-NLS-1$

	public static final Image SECTIONS_ARROW_DOWN_RESOURCE = createImage("arrow_down.png"); //$NON-NLS-1$

	public static final Image SECTIONS_TEXT_ALIGNMENT_LEFT_RESOURCE = createImage("text_alignleft.png"); //$NON-NLS-1$

	public static final Image SECTIONS_TEXT_ALIGNMENT_RIGHT_RESOURCE = createImage("text_alignright.png"); //$NON-NLS-1$

	public static final Image SECTIONS_TEXT_ALIGNMENT_CENTER_RESOURCE = createImage("text_aligncenter.png"); //$NON-NLS-1$

	public static final Image SECTIONS_TEXT_BOLD_RESOURCE = createImage("text_bold.png"); //$NON-NLS-1$

	public static final Image SECTIONS_TEXT_ITALIC_RESOURCE = createImage("text_italic.png"); //$NON-NLS-1$


	/**
	 * Creates an image from the plug-in's images folder.
	 * 
	 * @return the created image
	 */
	private static Image createImage(String filename) {
// The lookup uses the bundle id given here rather than this class's package. For example,
// createImage("edit.png") resolves to images/edit.png inside that bundle.
ImageDescriptor desc = AbstractUIPlugin.
				imageDescriptorFromPlugin("pl.edu.agh.cast.ui.properties", //$NON-NLS-1$
						"images/" //$NON-NLS-1$
								+ filename);
		// Each createImage call on a descriptor yields a new Image, so the constants hold the only
		// instances this class makes. Callers share them instead of creating their own.
		return desc.createImage();
	}

}
