package pl.edu.agh.cast.ui.common.error;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

import pl.edu.agh.cast.ui.common.util.Messages;

/***
 * 
 * Error dialogs for application to use when storage fail.
 * 
 */
public final class PersistenceErrorDilog {
	private PersistenceErrorDilog() {
		// hide constructor
	}

	/***
	 * Open error message dialog in current thread.
	 * 
	 * @param parentShell
	 *            dialog parent
	 */
	public static void showCannotSave(Shell parentShell) {
		MessageDialog.openError(parentShell,
				Messages.PersistenceErrorDilog_ErrorOccured,
				Messages.PersistenceErrorDilog_CannotSaveMessage);
	}

	/***
	 * Open error message dialog in needed thread.
	 * 
	 * @param parentShell
	 *            dialog parent
	 */
	public static void showCannotSaveInUIThread(final Shell parentShell) {
		// syncExec runs the dialog on the display's UI thread and blocks the caller until the user
		// closes it, so this can be called from a background thread.
		parentShell.getDisplay().syncExec(new Runnable() {
			@Override
			public void run() {
				showCannotSave(parentShell);
			}
		});
	}
}
