package pl.edu.agh.cast.ui.common.widget;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;

/**
 * Graphical component which allows to select directory. On the left side of
 * component there is an Text field where the directory path is shown and on
 * the right side there is a button. When clicking on this button the system
 * native dialog for selecting directory is opened. After selecting the directory
 * the field is filled with full qualified path of selected directory.
 *
 *
 */
public class DirectoryBrowser extends AbstractBrowser {

    public DirectoryBrowser(Composite parent, String labelText) {
        super(parent, labelText);
    }

    /**
     * Method sets the directory validating passed directory. If passed
     * parameter is null an IllegalArgumentException exception is thrown.
     *
     * @param directory
     */
    public void setDirectory(File directory) {
        // Rejected before getAbsolutePath() is called.
        if (directory == null) {
            throw new IllegalArgumentException("Parameter 'directory' cannot be null");
        }
        setValue(directory.getAbsolutePath());
    }

    /**
     * Method returns selected directory path as a File object
     */
    public File getDirectory() {
        return new File(getValue());
    }

    /**
     * Method checks the if the file path is valid i.e. if file file object
     * representing this path exists in the file system
     */
    public boolean isDirectoryPathValid() {
        // File.exists() is also true for a regular file, not only a directory.
        return getDirectory().exists();
    }

    /**
     * Method opens native directory browsing dialog and waits for selecting the
     * directory.
     *
     */
    protected void openBrowseDialog(SelectionEvent e) {
        DirectoryDialog dialog = new DirectoryDialog(getShell(), SWT.NONE);
        // The dialog starts at the current value.
        dialog.setFilterPath(getValue());

        String selectedDirectory = dialog.open();
        // A cancelled dialog returns null: the value stays and no listener is called. Listeners
        // receive both old and new values.
        if (selectedDirectory != null) {
            String oldValue = getValue();
            setValue(selectedDirectory);
            notifyListeners(oldValue, selectedDirectory);
        }
    }
}
