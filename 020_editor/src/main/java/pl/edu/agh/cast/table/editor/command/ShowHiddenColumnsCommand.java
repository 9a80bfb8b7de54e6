/*
 * Reveals every hidden column of the active table editor and enables the command only while that
 * editor has a hidden column. isEnabled reads the workbench directly instead of an event, and
 * updateElement copies its result into the base enabled state whenever menus or toolbars refresh
 * the command's elements.
 */
package pl.edu.agh.cast.table.editor.command;

import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.menus.UIElement;

import pl.edu.agh.cast.table.editor.ui.TableEditor;
import pl.edu.agh.cast.ui.nat.table.action.ShowAllColumnsAction;
import pl.edu.agh.cast.ui.nat.table.extension.property.PropertyContainerTableControl;

public class ShowHiddenColumnsCommand extends AbstractTableEditorHandler
    implements IElementUpdater {

    public static final String ID = "pl.edu.agh.cast.table.editor.toggle-show-hidden";

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        ShowAllColumnsAction.run((PropertyContainerTableControl) getTableEditor(event).getTableControl());
        return null;
    }

    @Override
    public boolean isEnabled() {
        IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        // With no active window there is no page to ask, so the command is disabled instead of
        // failing.
        if (window == null) {
            return false;
        }
        IEditorPart activeEditor = window.getActivePage().getActiveEditor();
        if (activeEditor instanceof TableEditor) {
            return ((TableEditor) activeEditor).getTableControl().isColumnHidden();
        }
        return false;
    }

    @Override
    public void updateElement(UIElement element, Map parameters) {
        setBaseEnabled(isEnabled());
    }
}
