package pl.edu.agh.cast.ui.common.dialog;

import java.io.File;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

import pl.edu.agh.cast.ui.common.util.Messages;

/**
 * The dialog that asks user if he like open exported file. This dialog is shown after file is exported.
 * 
 */
public class FileExportedDialog extends MessageDialog {

    // information about exported file
    private File exportedFile;

    // button IDs
    private static final int OPEN_FILE_ID = 101;
    /**
     * These must differ from IDialogConstants.CLOSE_ID so that buttonPressed can tell the three
     * buttons apart.
     */
    private static final int OPEN_FOLDER_ID = 102;

    /**
     * Constructor.
     * 
     * @param parentShell
     *            dialog's parent shell.
     * @param exportedFile
     *            information about exported file
     * @param dialogTitle
     *            title of the dialog.
     * @param dialogMessage
     *            message to write in the dialog.
     */
    public FileExportedDialog(Shell parentShell, File exportedFile, String dialogTitle, String dialogMessage) {
        // The null labels are fine because createButtonsForButtonBar is overridden. The null image
        // uses the icon for the INFORMATION kind.
        super(parentShell, dialogTitle, null, dialogMessage, INFORMATION, null, 0);

        this.exportedFile = exportedFile;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, OPEN_FILE_ID, Messages.FileExportedDialog_OpenFileButton, false);
        createButton(parent, OPEN_FOLDER_ID, Messages.FileExportedDialog_OpenFolderButton, false);
        // Close is the default button, so pressing Enter does not launch anything.
        createButton(parent, IDialogConstants.CLOSE_ID, IDialogConstants.CLOSE_LABEL, true);
    }

    @Override
    protected void buttonPressed(int buttonId) {
        if (buttonId == OPEN_FILE_ID) {
            Program.launch(exportedFile.getAbsolutePath());
        } else if (buttonId == OPEN_FOLDER_ID) {
            // Opens the directory that contains the exported file.
            Program.launch(exportedFile.getParent());
        }
        // Every button, including the open ones, passes its id to MessageDialog.buttonPressed.
        // That call sets the return code and closes the dialog.
        super.buttonPressed(buttonId);
    }
}
