/*
 * Shows a tree as a flat table. A VirtualTreeContentProvider turns the input into rows that
 * include the children of expanded elements, and expandedItems records which elements are
 * expanded. A left click that starts and ends on the same cell toggles that element's state and
 * refreshes the viewer so the rows are rebuilt. A filter then hides each row for which the
 * IVirtualTreeContentProvider given to the constructor answers false.
 */
package pl.edu.agh.cast.ui.common.virtualtree;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

public class VirtualTree {

	private final IVirtualTreeContentProvider contentProvider;
	private final TableViewer tableViewer;
	/**
	 * Membership follows the elements' equals and hashCode; an element not in the set counts as
	 * collapsed.
	 */
	private final Set<Object> expandedItems = new HashSet<Object>();

	public VirtualTree(Composite parent, int styleBits,
			final IVirtualTreeContentProvider contentProvider) {
		this.contentProvider = contentProvider;
		tableViewer = new TableViewer(parent, styleBits) {
			@Override
			protected void internalRefresh(Object element, boolean updateLabels) {
				// a full refresh drops all element-to-item mappings first, and the refresh maps the
				// shown rows again
				if (element == null || equals(element, getRoot())) {
					unmapAllElements();
				}
				super.internalRefresh(element, updateLabels);
			}
		};

		// elements are mapped to table items through a hash lookup
		tableViewer.setUseHashlookup(true);
		tableViewer.getTable().addMouseListener(new MouseAdapter() {
			private ViewerCell clickedCell;

			@Override
			public void mouseDown(MouseEvent e) {
				if (isNotLeftButton(e)) {
					return;
				}
				// Remembers the cell under the press so that mouseUp can check the release lands
				// on the same cell.
				clickedCell = tableViewer.getCell(new Point(e.x, e.y));
			}

			@Override
			public void mouseUp(MouseEvent e) {
				if (isNotLeftButton(e)) {
					return;
				}
				// A press on one cell and a release on another toggles nothing; the stored cell is
				// then replaced by the next left press.
				if (clickedCell != null
						&& clickedCell.equals(tableViewer.getCell(new Point(e.x, e.y)))) {
					handleClick(e, clickedCell);
					clickedCell = null;
				}
			}

			protected boolean isNotLeftButton(MouseEvent e) {
				if (e.button != 1) {
					return true;
				}
				return false;
			}

			private void handleClick(MouseEvent e, ViewerCell cell) {
				Object element = cell.getElement();
				// Only elements with children toggle, so a click on a leaf row does nothing.
				if (getContentProvider().hasChildren(element)) {
					setElementExpanded(element, !isElementExpanded(element));
				}
			}

		});
		tableViewer.addFilter(new ViewerFilter() {

			@Override
			public boolean select(Viewer viewer, Object parentElement,
					Object element) {
				// Rows for which this provider returns false are left out of the table.
				return VirtualTree.this.contentProvider.isExpanded(
						VirtualTree.this, element);
			}
		});
	}

	public TableViewer getTableViewer() {
		return tableViewer;
	}

	public boolean isElementExpanded(Object element) {
		return expandedItems.contains(element);
	}

	boolean isAnyElementExpanded() {
		return !expandedItems.isEmpty();
	}

	/**
	 * Sets passed element expand state.
	 * @param element
	 * @param isExpanded
	 */
	public void setElementExpanded(Object element, boolean isExpanded) {
		if (isExpanded) {
			expandedItems.add(element);
		} else {
			expandedItems.remove(element);
		}
		// The refresh asks getElements for the rows again, and they now include or leave out this
		// element's children.
		tableViewer.refresh(false, true); // refresh without updating labels
	}
	
	/**
	 * @see org.eclipse.jface.viewers.Viewer#setInput(java.lang.Object)
	 */
	public void setInput(Object newInput) {
		tableViewer.setInput(newInput);
	}
	
	public void setContentProvider(VirtualTreeContentProvider contentProvider) {
		tableViewer.setContentProvider(contentProvider);
	}

	public VirtualTreeContentProvider getContentProvider() {
		// The cast only succeeds when the viewer's content provider is a
		// VirtualTreeContentProvider, as setContentProvider ensures.
		return (VirtualTreeContentProvider)tableViewer.getContentProvider();
	}
	
}
