/*
 * Cuts every non-empty structured selection down to its first element before it is stored, so at
 * most one part is selected at a time. An empty selection, or one that is not structured, is
 * ignored and the current selection stays as it was.
 */
package pl.edu.agh.cast.ui.importer.graph;

import org.eclipse.gef.SelectionManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * SelectionManager which enables only one element in selection.
 * 
 */
public class SingleSelectionManager extends SelectionManager {

	@Override
	public void setSelection(ISelection newSelection) {
		if (!newSelection.isEmpty() && newSelection instanceof IStructuredSelection) {
			IStructuredSelection structuredSelection = (IStructuredSelection) newSelection;
			StructuredSelection singlefiedSelection = new StructuredSelection(structuredSelection.getFirstElement());
			super.setSelection(singlefiedSelection);
		}
	}

}
