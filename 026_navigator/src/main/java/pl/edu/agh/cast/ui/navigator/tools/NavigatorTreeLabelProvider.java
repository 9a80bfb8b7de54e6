/*
 * Labels navigator tree items, swapping the inherited icon for an open or closed folder when an
 * item has children. Items without children keep the image chosen by the parent provider.
 */
package pl.edu.agh.cast.ui.navigator.tools;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.graphics.Image;

import pl.edu.agh.cast.ui.common.viewer.TreeLabelProvider;
import pl.edu.agh.cast.ui.util.CommonImages;
import pl.edu.agh.cast.ui.util.DataSetsTreeImages;
import pl.edu.agh.cast.ui.viewer.provider.AbstractTreeItemProvider;

public class NavigatorTreeLabelProvider extends TreeLabelProvider {

	private TreeViewer viewer;

	public NavigatorTreeLabelProvider(TreeViewer treeViewer) {
		this.viewer = treeViewer;
	}
	
	@Override
	public Image getImage(Object element) {
		Image image = super.getImage(element);

		if (element instanceof AbstractTreeItemProvider) {
			AbstractTreeItemProvider treeItemProvider = (AbstractTreeItemProvider) element;
			if (treeItemProvider.hasChildren()) {
				// Expansion is read from the viewer each time the image is requested, so the icon
				// matches the expansion state at the moment the label is computed.
				image = viewer.getExpandedState(treeItemProvider) ? DataSetsTreeImages.FOLDER_OPENED
						: CommonImages.FOLDER_CLOSED;
			}
		}

		return image;
	}
}
