package pl.edu.agh.cast.ui.common.virtualtree;

import org.eclipse.swt.widgets.Event;

import pl.edu.agh.cast.ui.common.viewer.provider.ColoredBackgroundLabelProvider;

/**
 * LabelProvider that should be used with root elements. This means elements on
 * the first level in the tree.
 * <br/>
 * Implementation of this object is supposed to redraw passed row only - not the
 * one above, below or child of the given one.
 */
public abstract class VirtualTreeRootLabelProvider extends
		ColoredBackgroundLabelProvider {

	/**
	 * This is the width of the expanded icon only, so both icons are assumed to be equally wide.
	 */
	protected static final int ROOT_IMAGE_WIDTH = VirtualTreeImageProvider.EXPANDED.getBounds().width;

	private final VirtualTree tree;

	public VirtualTreeRootLabelProvider(VirtualTree tree) {
		this.tree = tree;
	}

	@Override
	protected void paint(Event event, Object element) {
		boolean isExpanded = tree.isElementExpanded(element);
		// The icon is drawn only for elements with children, 1 px in from the cell's top-left
		// corner.
		if (tree.getContentProvider().hasChildren(element)) {
			event.gc.drawImage(isExpanded ? VirtualTreeImageProvider.EXPANDED
					: VirtualTreeImageProvider.NOT_EXPANDED, event.x + 1,
					event.y + 1);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see pl.edu.agh.cast.ui.common.viewer.provider.ColoredBackgroundLabelProvider#measure(org.eclipse.swt.widgets.Event,
	 * java.lang.Object)
	 */
	@Override
	protected void measure(Event event, Object element) {
		// The column width is the icon width for every element.
		event.width = ROOT_IMAGE_WIDTH;
	}

	@Override
	protected String getText(Object element) {
		// There is no text, so the cell shows only the icon.
		return null;
	}

}
