package pl.edu.agh.cast.ui.common.viewer.provider;

import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

import pl.edu.agh.cast.ui.common.viewer.ITreeItem;

/**
 * Basic content provider for trees. Can be used with tree models which contain
 * ITreeItem elements and arrays.
 * 
 * 
 */
public class TreeContentProvider implements ITreeContentProvider {
	protected Viewer viewer = null;

	public TreeContentProvider(Viewer viewer) {
		this.viewer = viewer;
	}

	/**
	 * Get children elements for given node.
	 */
	public Object[] getChildren(Object parentElement) {
		Object[] children = null;

		// An array is its own list of children, so the viewer can be given a plain array of roots.
		if (parentElement instanceof Object[]) {
			children = (Object[]) parentElement;
		} else if (parentElement instanceof ITreeItem) {
			children = getNodeChildren((ITreeItem) parentElement);
		} else {
			children = new Object[0];
		}
		return children;
	}

	/**
	 * Get parent for node.
	 */
	public Object getParent(Object element) {
		if (element instanceof ITreeItem) {
			return ((ITreeItem) element).getParent();
		}
		return null;
	}

	/**
	 * Checks for children.
	 */
	public boolean hasChildren(Object element) {
		boolean result = false;

		// Arrays always report children, even when they are empty.
		if (element instanceof Object[]) {
			result = true;
		} else if (element instanceof ITreeItem) {
			result = ((ITreeItem) element).hasChildren();
		}

		return result;
	}

	/**
	 * Get elements for given node.
	 */
	public Object[] getElements(Object inputElement) {
		// Roots are resolved like children, so the input may be an array or an ITreeItem.
		return getChildren(inputElement);
	}

	public void dispose() {
	}

	public void inputChanged(Viewer newViewer, Object oldInput, Object newInput) {
	}

	/**
	 * Get array with children of given node.
	 * 
	 * @param node
	 * @return
	 */
	private Object[] getNodeChildren(ITreeItem node) {
		List<ITreeItem> children = node.getChildren();

		// A null list means a leaf; an empty array is returned instead.
		if (children == null) {
			return new Object[0];
		}

		return children.toArray(new Object[children.size()]);
	}
}
