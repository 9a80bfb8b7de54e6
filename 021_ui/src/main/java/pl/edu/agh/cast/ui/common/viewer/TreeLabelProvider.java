package pl.edu.agh.cast.ui.common.viewer;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Basic label provider for trees.
 * 
 */
public class TreeLabelProvider extends LabelProvider {

	/**
	 * Get text representation for this item.
	 */
	public String getText(Object element) {
		String result;

		// ITreeItem elements show their own label; anything else falls back to toString.
		if (element instanceof ITreeItem) {
			result = ((ITreeItem) element).getLabel();
		} else {
			result = element.toString();
		}

		return result;
	}

	/**
	 * Get image for label.
	 */
	public Image getImage(Object element) {
		Image image = null;

		// Only ITreeItem elements get an icon; other elements get null.
		if (element instanceof ITreeItem) {
			image = ((ITreeItem) element).getIcon();
		}

		return image;
	}
}
