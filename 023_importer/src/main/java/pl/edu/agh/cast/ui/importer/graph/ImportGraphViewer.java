/*
 * Scrolling graphical viewer that refuses to select the root edit part and passes every other part
 * on to the normal selection.
 */
package pl.edu.agh.cast.ui.importer.graph;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;

public class ImportGraphViewer extends ScrollingGraphicalViewer {

	@Override
	public void select(EditPart editpart) {
		if (editpart.equals(editpart.getRoot())) {
			return;
		}
		super.select(editpart);
	}
}
