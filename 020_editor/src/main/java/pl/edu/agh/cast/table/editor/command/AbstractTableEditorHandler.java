package pl.edu.agh.cast.table.editor.command;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.handlers.HandlerUtil;

import pl.edu.agh.cast.table.editor.ui.TableEditor;
import pl.edu.agh.cast.ui.nat.table.extension.property.PropertyContainerTableControl;

/**
 * Base for handlers acting on the active TableEditor. Every accessor goes through getTableEditor,
 * so a handler run with another editor active fails with IllegalStateException.
 */
public abstract class AbstractTableEditorHandler extends AbstractHandler {

	/**
	 * Returns NatTable from current {@link TableEditor}. It's a shortcut for
	 * {@link #getTable(ExecutionEvent)}.getTable().
	 * @param event
	 * @return NatTable control
	 */
	protected NatTable getNatTable(ExecutionEvent event) {
		return getTable(event).getTable();
	}

	/**
	 * Returns {@link PropertyContainerTableControl} from current
	 * {@link TableEditor}.
	 * @param event
	 * @return table control
	 */
	protected PropertyContainerTableControl<?> getTable(ExecutionEvent event) {
		return getTableEditor(event).getTableControl();
	}

	/**
	 * Returns current {@link TableEditor}.
	 * @param event
	 * @return table editor control
	 * @throws IllegalStateException
	 *             if active editor is not {@link TableEditor}
	 */
	protected TableEditor getTableEditor(ExecutionEvent event) {
		IEditorPart editor = HandlerUtil.getActiveEditor(event);
		// A null active editor also fails the instanceof test and throws.
		if (!(editor instanceof TableEditor)) {
			throw new IllegalStateException("Wrong active editor: " + editor
					+ ", DataTableEditor expected");
		}
		return (TableEditor) editor;
	}

}
