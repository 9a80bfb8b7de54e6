package pl.edu.agh.cast.ui.util;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Helpers for hand-made SWT dialogs.
 */
public final class SWTHelper {

	private SWTHelper() {
	}

	/**
	 * Moves the dialog so that its centre lies on the centre of the parent shell, or of the
	 * display when there is no parent. The dialog keeps its current size.
	 */
	public static void placeDialogInCenter(Shell dialog, Shell parent) {
		Rectangle parentBounds = parent != null ? parent.getBounds() : dialog.getDisplay().getBounds();
		Rectangle bounds = dialog.getBounds();
		dialog.setLocation(parentBounds.x + (parentBounds.width - bounds.width) / 2,
				parentBounds.y + (parentBounds.height - bounds.height) / 2);
	}

	/**
	 * Runs the event loop until the shell is disposed, so a dialog opened with Shell.open() can be
	 * waited for.
	 */
	public static void waitForClose(Shell shell) {
		Display display = shell.getDisplay();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}
}
