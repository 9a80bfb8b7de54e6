/*
 * Wraps an SWT DirectoryDialog behind IDirectoryDialogAdapter and remembers the last directory per
 * calling class in a static map shared by all instances. A later adapter created from the same
 * class therefore starts where the previous one ended. open seeds the dialog with the remembered
 * path and records the dialog's path once it returns; setFilterPath also records. The other
 * methods pass straight through to the dialog.
 */
package pl.edu.agh.cast.ui.common.dialog;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Shell;

public class TransientDirectoryDialogAdapter implements IDirectoryDialogAdapter {
	
	private DirectoryDialog directoryDialog;
	
	// last used path, remembered per calling class
	private static Map<String, String> filterPaths = new HashMap<String, String>();
	/**
	 * The key is the class name at index 3 of the trace from Thread.getStackTrace, so which class
	 * it names depends on how many frames sit between that call and the code constructing the
	 * adapter.
	 */
	private String callerClassName = Thread.currentThread().getStackTrace()[3].getClassName();
	
	private String filterPath;
	
	public TransientDirectoryDialogAdapter(Shell parent){
		// On a caller's first use, filterPath stays null while the map gets an empty string, so
		// the first open hands null to setFilterPath.
		if (filterPaths.containsKey(callerClassName)) {
			filterPath = filterPaths.get(callerClassName);
		} else {
			filterPaths.put(callerClassName, new String());
		}
		directoryDialog = new DirectoryDialog(parent);
	}

	public TransientDirectoryDialogAdapter(Shell parent, int style){
		if (filterPaths.containsKey(callerClassName)) {
			filterPath = filterPaths.get(callerClassName);
		} else {
			filterPaths.put(callerClassName, new String());
		}
		directoryDialog = new DirectoryDialog(parent, style);
	}

	@Override
	public String getFilterPath() {
		return directoryDialog.getFilterPath();
	}

	@Override
	public String getMessage() {
		return directoryDialog.getMessage();
	}

	@Override
	public Shell getParent() {
		return directoryDialog.getParent();
	}

	@Override
	public int getStyle() {
		return directoryDialog.getStyle();
	}

	@Override
	public String getText() {
		return directoryDialog.getText();
	}

	@Override
	public String open() {
		directoryDialog.setFilterPath(filterPath);
		String result = directoryDialog.open();
		// Records the dialog's path even when the user cancels and result is null.
		updateFilterPath(directoryDialog.getFilterPath());
		return result;
	}

	@Override
	public void setFilterPath(String path) {
		updateFilterPath(path);
		directoryDialog.setFilterPath(filterPath);
	}

	@Override
	public void setText(String text) {
		directoryDialog.setText(text);
	}
	
	private void updateFilterPath(String newFilterPath) {
		filterPath = newFilterPath;
		filterPaths.put(callerClassName, newFilterPath);
	}

	@Override
	public void setMessage(String message) {
		directoryDialog.setMessage(message);		
	}
}
