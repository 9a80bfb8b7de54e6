/*
 * Selection policy that draws only a move handle around the selected part, with no resize handles,
 * and turns dragging off through isDragAllowed.
 */
package pl.edu.agh.cast.ui.importer.graph.policy;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Handle;
import org.eclipse.gef.editpolicies.NonResizableEditPolicy;
import org.eclipse.gef.handles.NonResizableHandleKit;

public class ElementSelectionEditPolicy extends NonResizableEditPolicy {
    
    protected List<Handle> createSelectionHandles() {
        List<Handle> list = new ArrayList<>();
        NonResizableHandleKit.addMoveHandle((GraphicalEditPart) getHost(), list);
        return list;
    }

    public boolean isDragAllowed() {
        return false;
    }

}
