/*
 * Tree view base whose createPartControl first builds a multi-select, scrolling TreeViewer and
 * then calls the context menu, double-click and activate hooks in that order, so every hook can
 * use the viewer.
 */
package pl.edu.agh.cast.ui.common.view;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public abstract class AbstractTreeView extends AbstractConfigurableView {

	protected TreeViewer viewer;

	public void createPartControl(Composite parent) {

		createControl(parent);
		hookContextMenu();
		hookDoubleClickAction();
		activate();
	}

	protected void createControl(Composite parent) {
		viewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
	}

	public void setInput(Object object) {
		viewer.setInput(object);
	}

	public void setFocus() {
		viewer.getControl().setFocus();
	}

	public void collapseAll() {
		// Redraw is turned off during the bulk collapse, and likewise during expand, and the
		// finally block turns it back on even if the operation throws.
		try {
			viewer.getControl().setRedraw(false);
			viewer.collapseAll();
		} finally {
			viewer.getControl().setRedraw(true);
		}
	}


	public void expandAll() {
		try {
			viewer.getControl().setRedraw(false);
			viewer.expandAll();
		} finally {
			viewer.getControl().setRedraw(true);
		}
	}

	@Override
	public void dispose() {
		if(viewer != null) { viewer.getControl().dispose(); }
		super.dispose();
	}
}
