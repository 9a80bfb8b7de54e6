/*
 * Answers property tests about the active table editor; the only property handled is
 * noCellsSelected. Any other property, a non-table editor, or a table control or NatTable not yet
 * built yields false. noCellsSelected is public and static so actions can check it directly.
 */
package pl.edu.agh.cast.table.editor.command;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.table.editor.ui.TableEditor;
import pl.edu.agh.cast.ui.nat.table.extension.property.PropertyContainerTableControl;

/**
 * Tests properties of {@link TableEditor}, like table selection.
 */
public final class TableEditorPropertyTester extends PropertyTester {

    private static final String NO_CELLS_SELECTED = "noCellsSelected";

    public TableEditorPropertyTester() {
        super();
    }

    @Override
    public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
        IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        // No window is active while a dialog has the focus; every property tests false then.
        IEditorPart activeEditor = window == null ? null : window.getActivePage().getActiveEditor();
        if (activeEditor instanceof TableEditor) {
            TableEditor editor = (TableEditor) activeEditor;
            PropertyContainerTableControl<IElement> tableControl = editor.getTableControl();
            // Guards the selection lookup below, which needs both the control and its NatTable.
            if (tableControl == null || tableControl.getTable() == null) {
                return false;
            }
            switch (property) {
            case NO_CELLS_SELECTED:
                return noCellsSelected(editor);
            }
        }
        return false;
    }

    /**
     * True when the selection model holds no selections; unlike test, it assumes the table control
     * already exists.
     */
    public static boolean noCellsSelected(TableEditor editor) {
        if (editor.getTableControl().getBodyLayerStack().getSelectionLayer()
                .getSelectionModel().getSelections().size() == 0) {
            return true;
        }
        return false;
    }
}
