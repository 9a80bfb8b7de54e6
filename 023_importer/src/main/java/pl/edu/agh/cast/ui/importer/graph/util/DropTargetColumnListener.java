/*
 * Handles native drag-and-drop onto a GEF viewer through a NativeDropRequest that carries the raw
 * event data. When the pointer enters a part that implements IDropHandlingEditPart, the listener
 * caches the SWT control and starts a timer. If the pointer stays on that part for half a second,
 * the part is selected on the UI thread. Drag-over offers a copy only on such parts. On drop, any
 * pending selection is cancelled, the target is selected at once, and the event is passed to the
 * part's own drop handler. The viewer is flushed and redrawn when the selection changes and once
 * each time the pointer leaves all parts.
 */
package pl.edu.agh.cast.ui.importer.graph.util;

import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.Request;
import org.eclipse.gef.dnd.AbstractTransferDropTargetListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Control;

import pl.edu.agh.cast.ui.importer.graph.editpart.IDropHandlingEditPart;
import pl.edu.agh.cast.ui.importer.util.NativeDropRequest;

public class DropTargetColumnListener extends AbstractTransferDropTargetListener {

    /**
     * Milliseconds before a hovered drop-capable part is selected; leaving or re-entering a part
     * first cancels the pending selection.
     */
    private static final int SELECTION_DELAY = 500;
    private Control cachedControl;

    /**
     * Runs on the Timer's own thread, so it moves to the display thread with syncExec before
     * touching widgets. It skips the work if the control was disposed during the delay.
     */
    private class DelayedSelectionTask extends TimerTask {
        @Override
        public void run() {
            if (Objects.equals(getViewer(), null)) {
                return;
            }

            getViewer().getControl().getDisplay().syncExec(new Runnable() {

                @Override
                public void run() {
                    if (getViewer().getControl().isDisposed()) {
                        return;
                    }
                    if (selectCurrentTarget()) {
                        doCleanUp();
                    }
                }
            });
        }
    }

    /**
     * Last part this listener selected. Comparing against it prevents the same part from being
     * selected again on every hover.
     */
    private AtomicReference<EditPart> editPartCache = new AtomicReference<>();
    private Timer timer;
    /**
     * Set while a non-null target is active, so the cleanup runs only once when the target becomes
     * null.
     */
    private boolean doCleanUpOnce;

    public DropTargetColumnListener(EditPartViewer viewer, Transfer xfer) {
        super(viewer, xfer);
    }

    @Override
    protected void updateTargetRequest() {
        getNativeDropRequest().setData(getCurrentEvent().data);
    }

    private NativeDropRequest getNativeDropRequest() {
        return (NativeDropRequest) getTargetRequest();
    }

    @Override
    protected void setTargetEditPart(EditPart target) {
        tryDoCleanUp(target);
        super.setTargetEditPart(target);
    }

    /**
     * Example: entering part A sets the flag. Moving onto empty canvas (target null) flushes and
     * redraws once and clears the flag. Further null targets do nothing until a part is entered
     * again.
     */
    private void tryDoCleanUp(EditPart target) {
        if (target != null) {
            doCleanUpOnce = true;
        } else if (doCleanUpOnce) {
            doCleanUpOnce = false;
            doCleanUp();
        }
    }

    @Override
    protected void handleExitingEditPart() {
        // Cancelling before the 500 ms elapse means a quick pass over a part selects nothing.
        if (!Objects.equals(timer, null)) {
            timer.cancel();
        }
    }

    private void doCleanUp()
    {
        if (!Objects.equals(cachedControl, null)) {
            // Flushes the viewer's pending figure updates before repainting the cached control, so
            // selection changes become visible during the drag.
            getViewer().flush();
            cachedControl.redraw();
        }
    }

    @Override
    protected void handleEnteredEditPart() {
        // Parts that cannot take drops get no cached control, no delayed selection and no repaint.
        if (pointedEditPartSupportsDND()) {
            updateCurrentTarget();
            selectFigure();
            doCleanUp();
        }
    }

    private void updateCurrentTarget() 
    {
        // The event source is the SWT DropTarget, and its control is the one repainted by
        // doCleanUp.
        cachedControl = ((DropTarget)getCurrentEvent().getSource()).getControl();
    }

    private void selectFigure() {
        // A cancelled Timer cannot schedule again, so a fresh one is made each time, and only one
        // selection is ever pending.
        if (!Objects.equals(timer, null)) {
            timer.cancel();
        }
        timer = new Timer();

        timer.schedule(new DelayedSelectionTask(), SELECTION_DELAY);
    }

    private boolean selectCurrentTarget() {
        // Returns true only when the selection actually changed to a non-null part, and only then
        // does the caller repaint. Hovering A and then dropping on A returns false and does not
        // select it again.
        if (Objects.equals(editPartCache.get(), getTargetEditPart())) {
            return false;
        }

        // The cache is also set to null when there is no target, so leaving a part and entering it
        // again selects it anew.
        editPartCache.set(getTargetEditPart());
        if (Objects.equals(editPartCache.get(), null)) {
            return false;
        }

        ISelection selection = new StructuredSelection(editPartCache.get());
        getViewer().setSelection(selection);
        return true;
    }

    @Override
    protected void handleDragOver() {
        // The superclass runs first so that the target part is current before it is tested.
        super.handleDragOver();
        DropTargetEvent event = getCurrentEvent();
        if (pointedEditPartSupportsDND()) {
            // Copy is the only operation offered; DROP_NONE shows the no-drop cursor elsewhere.
            event.detail = DND.DROP_COPY;
        } else {
            event.detail = DND.DROP_NONE;
        }
    }

    private boolean pointedEditPartSupportsDND() {
        return getTargetEditPart() instanceof IDropHandlingEditPart;
    }

    @Override
    protected Request createTargetRequest() {
        // getNativeDropRequest casts the target request to this type, so this factory must keep
        // returning a NativeDropRequest.
        return new NativeDropRequest();
    }

    @Override
    protected void handleDrop() {
        // The pending timer is cancelled and the target is selected synchronously, so the part is
        // selected before it handles the drop.
        if (!Objects.equals(timer, null)) {
            timer.cancel();
        }
        selectCurrentTarget();
        super.handleDrop();
        ((IDropHandlingEditPart) getTargetEditPart()).handleDrop(getCurrentEvent());
    }
}
