/*
 * Mirrors DirectoryDialog's parent, style, text, filter path, message and open() as an interface
 * that callers can use instead of the SWT class.
 */
package pl.edu.agh.cast.ui.common.dialog;

import org.eclipse.swt.widgets.Shell;

/**
 * Adapter for org.eclipse.swt.widgets.DirectoryDialog.
 */
public interface IDirectoryDialogAdapter {

	Shell getParent();

	int getStyle();

	String getText();

	void setText(String text);

	String getFilterPath();

	String getMessage();

	String open();

	void setFilterPath(String filterPath);

	void setMessage(String message);
}
