/*
 * A TableViewer built on an SwtTable that passes a copy action through to that table and unmaps
 * elements after whole-input refreshes.
 */
package pl.edu.agh.cast.ui.swt.table.internal;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Composite;

public class SwtTableViewer extends TableViewer {

	public SwtTableViewer(Composite parent, int style) {
		super(new SwtTable(parent, style));
	}

	/**
	 * The cast in the body holds because the constructor always builds this viewer on an SwtTable.
	 */
	public void setCopyActionForKeyBinding(IAction action) {
		((SwtTable) getTable()).setCopyActionForKeyBinding(action);
	}

	@Override
	protected void internalRefresh(Object element, boolean updateLabels) {
		super.internalRefresh(element, updateLabels);
		// A null element or the root element marks a refresh of the whole input.
		if ((element == null) || this.equals(element, getRoot())) {
			// drop element mappings after a full refresh
			unmapAllElements();
		}
	}
}
