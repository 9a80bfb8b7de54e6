package pl.edu.agh.cast.ui.common.viewer.provider;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;

/**
 * 
 * Local drag for viewers. Additionally supports element dragging between 2 or
 * more viewers by use of subclassed LocalSelectionTransfer.
 * 
 */
public class LocalSelectionTransferDragListener implements DragSourceListener {
	/**
	 * Subclassed LocalSelectionTransfer for easy dragging between 2 or more
	 * viewers. Do <b>not</b> create directly, use getSharedInstance() instead.
	 * 
	 * 
	 */
	public static class SourcedLocalSelectionTransfer extends
			LocalSelectionTransfer {
		/**
		 * One instance shared by all listeners, so a drop target in another viewer can read the
		 * selection and source set here.
		 */
		private static final SourcedLocalSelectionTransfer INSTANCE = new SourcedLocalSelectionTransfer();

		/** Get shared transfer instance. */
		public static SourcedLocalSelectionTransfer getSharedInstance() {
			return INSTANCE;
		}

		private DragSource dragSource;

		public DragSource getDragSource() {
			return dragSource;
		}

		public void setDragSource(DragSource dragSource) {
			this.dragSource = dragSource;
		}

		public static LocalSelectionTransfer getTransfer() {
			// returns the shared instance
			return getSharedInstance();
		}
	}

	private final Viewer viewer;

	public LocalSelectionTransferDragListener(Viewer viewer) {
		this.viewer = viewer;
	}

	/**
	 * Stores the viewer's current selection and the originating DragSource. Assumes the viewer's
	 * selection is an IStructuredSelection.
	 */
	public void dragStart(DragSourceEvent event) {
		IStructuredSelection selection = (IStructuredSelection) viewer
				.getSelection();
		// set generic local selection transfer
		SourcedLocalSelectionTransfer.getSharedInstance().setSelection(
				selection);
		// add source
		SourcedLocalSelectionTransfer.getSharedInstance().setDragSource(
				(DragSource) event.getSource());
	}

	public void dragSetData(DragSourceEvent event) {
		// try to use generic local selection transfer
		event.data = SourcedLocalSelectionTransfer.getSharedInstance().getSelection();
	}

	/**
	 * Clears both fields so the shared instance holds no selection or source once the drag ends.
	 */
	public void dragFinished(DragSourceEvent event) {
		// cleanup - set null
		SourcedLocalSelectionTransfer.getSharedInstance().setSelection(null);
		SourcedLocalSelectionTransfer.getSharedInstance().setDragSource(null);
	}
}
