package pl.edu.agh.cast.ui.importer.graph.editpart;

import org.eclipse.draw2d.IFigure;
import org.eclipse.swt.dnd.DropTargetEvent;

/**
 * Parts implementing this interface can handle drop of property in properties
 * view.
 */
public interface IDropHandlingEditPart {

	IFigure getFigure();

	void handleDrop(DropTargetEvent event);

}
