/*
 * Exports the active table editor's contents to a file named after its model, with each
 * project-name bad character replaced by an underscore.
 */
package pl.edu.agh.cast.table.editor.command;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

import pl.edu.agh.cast.project.ProjectUtil;
import pl.edu.agh.cast.table.editor.ui.TableEditor;

/**
 * Command that export table contents to a file.
 */
public class ExportDataSetCommand extends AbstractTableEditorHandler {

	/**
	 *
	 * @see org.eclipse.core.commands.AbstractHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		TableEditor editor = getTableEditor(event);
		String name = editor.getModel().getName();
		// A null model name skips the replacement and reaches exportToFile as null.
		if (name != null) {
			for (String badChar : ProjectUtil.PROJECT_BAD_CHARS) {
				// replace swaps every occurrence of the bad string, not only the first.
				name = name.replace(badChar, "_");
			}
		}
		getTable(event).exportToFile(name);
		return null;
	}

}
