package pl.edu.agh.cast.ui.util;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;

/**
 * The class helps working with treeViewer component.
 * 
 * 
 */
public final class TreeViewerHelper {

	private TreeViewerHelper() {
		// Throws so that even a reflective call cannot create an instance.
		throw new IllegalAccessError("This class cannot be instantiated");
	}

	/**
	 * Adjusts the columns width respectively to the size of their content.
	 * 
	 * @param maxColumnWidth
	 *            Maximal column size.
	 */
	public static void adjustColumnsWidth(final TreeViewer viewer, final int maxColumnWidth) {
		adjustColumnsWidth(viewer.getTree(), maxColumnWidth);
	}

	public static void adjustColumnsWidth(final Tree tree, final int maxColumnWidth) {
		for (final TreeColumn column : tree.getColumns()) {
			adjustSingleColumnWidth(column, maxColumnWidth);
		}
	}

	/**
	 * Packs to the content width, then caps it; a column already narrower than the limit keeps its
	 * packed width.
	 */
	public static void adjustSingleColumnWidth(final TreeColumn column, final int maxColumnWidth) {
		column.pack();
		if (column.getWidth() > maxColumnWidth) {
			column.setWidth(maxColumnWidth);
		}
	}
}
