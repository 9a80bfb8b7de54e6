/*
 * Builds the table perspective's starting layout: a folder docked to the left of the editor area
 * holds the navigator view, and that view is made non-closeable.
 */
package pl.edu.agh.cast.table.editor;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.IViewLayout;

public class TablePerspective implements IPerspectiveFactory {

	public static final String ID = "pl.edu.agh.cast.table.editor.TableEditor";

	public void createInitialLayout(IPageLayout layout) {

		String editor = layout.getEditorArea();

		// The 0.26 ratio gives the new folder about a quarter of the space the editor area had.
		IFolderLayout leftTop = layout.createFolder(
				"pl.edu.agh.cast.ui.folder.lefttop", IPageLayout.LEFT, 0.26f,
				editor);
		leftTop.addView("pl.edu.agh.cast.ui.navigator.view");

		IViewLayout projectExplorerLayout = layout
				.getViewLayout("pl.edu.agh.cast.ui.navigator.view");
		projectExplorerLayout.setCloseable(false);

	}
}
