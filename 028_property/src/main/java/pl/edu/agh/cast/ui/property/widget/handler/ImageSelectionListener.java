/*
 * Callback contract for reporting which image resource was selected.
 */
package pl.edu.agh.cast.ui.property.widget.handler;

import pl.edu.agh.cast.resources.IResource;

public interface ImageSelectionListener {
	public void imageSelected(IResource imageName);
}
