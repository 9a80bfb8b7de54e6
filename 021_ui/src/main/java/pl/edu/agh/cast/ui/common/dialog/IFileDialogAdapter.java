/*
 * Mirrors FileDialog's members as an interface that callers can use instead of the SWT class:
 * parent and style, title text, the selected file name or names, filter extensions, names, index
 * and path, the overwrite flag, and open().
 */
package pl.edu.agh.cast.ui.common.dialog;

import org.eclipse.swt.widgets.Shell;

/**
 * Adapter for org.eclipse.swt.widgets.FileDialog.
 */
public interface IFileDialogAdapter {

	Shell getParent();

	int getStyle();

	String getText();

	void setText(String text);

	String getFileName();

	String[] getFileNames();

	String[] getFilterExtensions();

	int getFilterIndex();

	String[] getFilterNames();

	String getFilterPath();

	boolean getOverwrite();

	String open();

	void setFileName(String string);

	void setFilterExtensions(String[] extensions);

	void setFilterIndex(int index);

	void setFilterNames(String[] names);

	void setFilterPath(String string);

	void setOverwrite(boolean overwrite);

}
