package pl.edu.agh.cast.ui.importer.action;

import java.util.Objects;

import org.eclipse.jface.action.Action;

import pl.edu.agh.cast.importer.data.IStringRow;
import pl.edu.agh.cast.ui.importer.mapping.FileContentsTable;
import pl.edu.agh.cast.ui.importer.util.Messages;

/**
 * Makes the single selected row the column header of the file contents table.
 */
public class SetAsHeaderAction extends Action {

    private final FileContentsTable table;


    public SetAsHeaderAction(FileContentsTable table) {
        this.table = table;

    }


    @Override
    public String getText() {
        return Messages.SetAsHeaderAction_SetAsHeader;
    }


    @Override
    public boolean isEnabled() {
        // If selection is not empty and first (and at the same time only)
        // selected row isn't already column header Action is enabled.
        // Otherwise it is disabled.
        if (table.getSelection().size() == 1
                && !Objects.equals(table.getContentProvider().getHeaderObject(), table.getSelection().getFirstElement())) {
            return true;
        } else {
            return false;
        }
    }


    @Override
    public void run() {
        // This relies on isEnabled having allowed exactly one selected row; only the first element
        // is used.
        table.getContentProvider().setHeader((IStringRow) table.getSelection().getFirstElement());
    }
}
