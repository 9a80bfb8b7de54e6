/*
 * Wraps an SWT FileDialog behind IFileDialogAdapter and adds a last-used folder remembered per
 * calling class, held in a static map that all instances share. The caller's class name is taken
 * from the stack when an instance is created, and the constructors load that caller's path. open
 * applies the path before showing the dialog and writes back the dialog's path afterwards.
 * setFilterPath updates the same entry. Every other method simply forwards to the wrapped dialog.
 */
package pl.edu.agh.cast.ui.common.dialog;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

public class TransientFileDialogAdapter implements IFileDialogAdapter {

	private FileDialog fileDialog;

	// last used path, remembered per calling class
	private static Map<String, String> filterPaths = new HashMap<String, String>();
	/**
	 * Index 3 of the trace from Thread.getStackTrace names the keyed class, so adding or removing
	 * a frame between here and the constructing code changes which class's path is shared.
	 */
	private String callerClassName = Thread.currentThread().getStackTrace()[3]
			.getClassName();

	/**
	 * Per-instance copy of the remembered path; updateFilterPath keeps it equal to this caller's
	 * map entry.
	 */
	private String filterPath;

	/**
	 * A known caller gets its stored path; an unknown one gets an empty map entry while filterPath
	 * stays null until the first open or setFilterPath.
	 */
	public TransientFileDialogAdapter(Shell parent) {
		if (filterPaths.containsKey(callerClassName)) {
			filterPath = filterPaths.get(callerClassName);
		} else {
			filterPaths.put(callerClassName, new String());
		}
		fileDialog = new FileDialog(parent);
	}

	/**
	 * Same lookup as the one-argument constructor; style is passed to FileDialog, for example to
	 * select an open or save dialog.
	 */
	public TransientFileDialogAdapter(Shell parent, int style) {
		if (filterPaths.containsKey(callerClassName)) {
			filterPath = filterPaths.get(callerClassName);
		} else {
			filterPaths.put(callerClassName, new String());
		}
		fileDialog = new FileDialog(parent, style);
	}

	@Override
	public Shell getParent() {
		return fileDialog.getParent();
	}
	
	@Override
	public int getStyle() {
		return fileDialog.getStyle();
	}
	
	@Override
	public String getText() {
		return fileDialog.getText();
	}

	@Override
	public void setText(String text) {
		fileDialog.setText(text);
	}
	
	@Override
	public String getFileName() {
		return fileDialog.getFileName();
	}
	
	@Override
	public String[] getFileNames() {
		return fileDialog.getFileNames();
	}
	
	@Override
	public String[] getFilterExtensions() {
		return fileDialog.getFilterExtensions();
	}
	
	@Override
	public int getFilterIndex() {
		return fileDialog.getFilterIndex();
	}
	
	@Override
	public String[] getFilterNames() {
		return fileDialog.getFilterNames();
	}
	
	@Override
	public String getFilterPath() {
		return fileDialog.getFilterPath();
	}
	
	@Override
	public boolean getOverwrite() {
		return fileDialog.getOverwrite();
	}
	
	@Override
	public String open() {
		fileDialog.setFilterPath(filterPath);
		String result = fileDialog.open();
		// Saves whatever folder the dialog ended in, whether a file was chosen or the dialog was
		// cancelled.
		updateFilterPath(fileDialog.getFilterPath());
		return result;
	}
	
	@Override
	public void setFileName(String fileName) {
		fileDialog.setFileName(fileName);
	}
	
	@Override
	public void setFilterExtensions(String[] extensions) {
		fileDialog.setFilterExtensions(extensions);
	}
	
	@Override
	public void setFilterIndex(int index) {
		fileDialog.setFilterIndex(index);
	}
	
	@Override
	public void setFilterNames(String[] names) {
		fileDialog.setFilterNames(names);
	}
	
	@Override
	public void setFilterPath(String path) {
		updateFilterPath(path);
		fileDialog.setFilterPath(filterPath);
	}
	
	@Override
	public void setOverwrite(boolean overwrite) {
		fileDialog.setOverwrite(overwrite);
	}
	
	/**
	 * Updates the instance field and the shared map together so both always hold the same path.
	 */
	private void updateFilterPath(String newFilterPath) {
		filterPath = newFilterPath;
		filterPaths.put(callerClassName, newFilterPath);
	}
}
