/*
 * Turns the input into the flat row list a VirtualTree shows, placing each expanded element's
 * children right after it. It asks the tree which elements are expanded, and asks subclasses for
 * the input and for children.
 */
package pl.edu.agh.cast.ui.common.virtualtree;

import java.util.Collection;
import java.util.LinkedList;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public abstract class VirtualTreeContentProvider implements
		IStructuredContentProvider {

	private final VirtualTree tree;

	public VirtualTreeContentProvider(VirtualTree tree) {
		this.tree = tree;
	}

	/**
	 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
	 */
	public void dispose() {
		// do nothing
	}

	/**
	 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer,
	 *      java.lang.Object, java.lang.Object)
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// do nothing
	}

	/**
	 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
	 */
	public Object[] getElements(Object inputElement) {
		if (!tree.isAnyElementExpanded()) {
			// Nothing is expanded, so the top-level elements are the rows and no walk through
			// children is needed.
			return getCollectionInput(inputElement).toArray();
		}
		Collection<Object> result = new LinkedList<Object>();
		for (Object element : getCollectionInput(inputElement)) {
			addToResult(result, element);
		}
		return result.toArray();
	}

	/**
	 * Depth-first, parent before children: with input [A, B] and A expanded with children [a1,
	 * a2], the rows are A, a1, a2, B; a child that is itself expanded adds its own children the
	 * same way.
	 */
	private void addToResult(Collection<Object> result, Object element) {
		result.add(element);
		if (!hasChildren(element) || !tree.isElementExpanded(element)) {
			return;
		}
		for (Object child : getChildren(element)) {
			addToResult(result, child);
		}
	}

	protected abstract Collection<? extends Object> getChildren(Object element);

	protected abstract boolean hasChildren(Object element);

	protected abstract Collection<? extends Object> getCollectionInput(
			Object inputElement);
	
	protected abstract boolean hasParent(Object element);
	
	protected abstract Object getParent(Object element);
}
