/*
 * Error-table action that collects the row numbers of all selected rows and asks the error manager
 * to restore them; it is enabled when at least one selected row is among the manager's removed
 * rows.
 */
package pl.edu.agh.cast.ui.importer.error.table;

import com.google.common.collect.Sets;

import java.util.Set;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;

import pl.edu.agh.cast.importer.data.IStringRow;
import pl.edu.agh.cast.ui.importer.util.ImporterImages;
import pl.edu.agh.cast.ui.importer.util.Messages;

public class RestoreRowAction extends AbstractErrorTableAction {

    public RestoreRowAction(ImportErrorTable table) {
        super(table);
    }


    @Override
    public void run() {
        Set<Integer> toRestore = Sets.newHashSet();
        // Every selected row number goes in, whether or not that row was removed; the set folds
        // duplicates.
        for (Object selected : table.getSelection().toArray())
            toRestore.add(((IStringRow) selected).getNumber());
        table.getErrorManager().restoreRows(toRestore);
    }


    @Override
    public String getText() {
        String text;
        // The label is plural whenever more than one row is selected, removed or not.
        if (table.getSelection().toList().size() > 1)
            text = Messages.RestoreRowAction_RestoreRows;
        else
            text = Messages.RestoreRowAction_RestoreRow;
        return text;
    }


    @Override
    public ImageDescriptor getImageDescriptor() {
        return ImageDescriptor.createFromImage(ImporterImages.RESTORE_ROW);
    }


    @Override
    public boolean isEnabled() {
        IStructuredSelection sel = table.getSelection();
        // Stops at the first removed row; an empty selection gives false.
        for (Object o : sel.toArray()) {
            IStringRow row = (IStringRow) o;
            if (table.getErrorManager().getRemovedRows().contains(row.getNumber()))
                return true;
        }
        return false;
    }
}
