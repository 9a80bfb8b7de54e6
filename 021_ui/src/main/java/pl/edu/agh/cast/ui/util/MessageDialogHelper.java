/*
 * Asks a Yes/No question in a warning dialog whose default button is Yes, and reports true only
 * when the dialog returns index 0, the Yes button.
 */
package pl.edu.agh.cast.ui.util;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

public class MessageDialogHelper {

	public static boolean openWarningQuestion(Shell parent, String title, String msg) {
		String[] buttonLabels = new String[] {
				IDialogConstants.YES_LABEL, 
				IDialogConstants.NO_LABEL 
			};
		int result = new MessageDialog(
				parent, 
				title,
                null, 
                msg,
                MessageDialog.WARNING, 
                buttonLabels, 
                0)
            .open();
		
		return result == 0; //result == 0 == first button == YES!
	}

}
