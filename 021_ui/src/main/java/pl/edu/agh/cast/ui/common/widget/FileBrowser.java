package pl.edu.agh.cast.ui.common.widget;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;

/**
 * Graphical component which allows to select a file using the native file dialog.
 *
 */
public class FileBrowser extends AbstractBrowser {

    /**
     * Null until setFilteredExtensions is called.
     */
    private String[] filteredExtensions;

    /**
     * Constructor creates a new instance of the FileBrowser widget with specified
     * parent and label
     *
     * @param parent parent widget
     * @param labelText label text
     */
    public FileBrowser(Composite parent, String labelText) {
        super(parent, labelText);
    }

    /**
     * Method sets the file validating passed file. If passed
     * parameter is null an IllegalArgumentException exception is thrown.
     *
     * @param file
     */
    public void setFile(File file) {
        if (file == null) {
            // Rejected before getAbsolutePath() is called.
            throw new IllegalArgumentException("Parameter 'directory' cannot be null");
        }
        setValue(file.getAbsolutePath());
    }

    /**
     * Method returns selected file path as a File object
     */
    public File getFile() {
        return new File(getValue());
    }

    /**
     * Method checks the if the file path is valid i.e. if file file object
     * representing this path exists in the file system
     */
    public boolean isFilePathValid() {
        // File.exists() is also true for a directory.
        return getFile().exists();
    }

    /**
     * Method opens native file browsing dialog and waits for selecting the
     * file.
     *
     */
    protected void openBrowseDialog(SelectionEvent e) {
        FileDialog dialog = new FileDialog(getShell(), SWT.NONE);
        dialog.setFilterExtensions(filteredExtensions);
        // Prefills the dialog with the current value, a full path.
        dialog.setFileName(getValue());

        String selectedFile = dialog.open();
        if (selectedFile != null) {
            String oldValue = getValue();
            setValue(selectedFile);
            notifyListeners(oldValue, selectedFile);
        }
    }

    /**
     * Method returns the file extensions that are used as a filter for browsing
     * files
     */
    public String[] getFilteredExtensions() {
        // Returns the stored array itself, so changes to it apply to the next dialog.
        return filteredExtensions;
    }

    /**
     * Method sets the file extension that are used as a filter for browsing
     * files. Every file which extension is not included in the table
     * filtredExtension will be filetered.
     *
     * @param filteredExtensions
     */
    public void setFilteredExtensions(String[] filteredExtensions) {
        // Patterns such as "*.txt". The array is kept as given, not copied.
        this.filteredExtensions = filteredExtensions;
    }

}
