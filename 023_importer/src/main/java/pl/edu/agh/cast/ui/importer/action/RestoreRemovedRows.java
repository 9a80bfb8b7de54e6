/*
 * Counterpart of the remove-row action. It collects the row numbers of the selected rows, asks the
 * table's content provider to take them out of its ignored set, and refreshes the viewer. It is
 * enabled as soon as any selected row is currently ignored, and its label is fixed.
 */
package pl.edu.agh.cast.ui.importer.action;

import com.google.common.collect.Sets;

import java.util.Set;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.IStructuredSelection;

import pl.edu.agh.cast.importer.data.IStringRow;
import pl.edu.agh.cast.ui.importer.mapping.FileContentsTable;
import pl.edu.agh.cast.ui.importer.util.Messages;

public final class RestoreRemovedRows extends Action {

    private final FileContentsTable table;


    public RestoreRemovedRows(FileContentsTable table) {
        this.table = table;
    }


    @Override
    public void run() {
        IStructuredSelection selection = table.getSelection();
        Set<Integer> toRestore = Sets.newHashSet();
        for (Object selected : selection.toArray()) {
            IStringRow row = (IStringRow) selected;
            // Selected rows that are not ignored are collected too, so the content provider
            // receives the row numbers of the whole selection.
            toRestore.add(row.getNumber());
        }
        table.getContentProvider().restoreIgnoredRows(toRestore);
        table.getTableViewer().refresh();
    }


    @Override
    public boolean isEnabled() {
        IStructuredSelection selection = table.getSelection();
        for (Object selected : selection.toArray()) {
            IStringRow row = (IStringRow) selected;
            // Returns on the first ignored row found; an empty selection or one with no ignored
            // rows yields false.
            if (table.getContentProvider().getIgnoredRows().contains(row.getNumber())) {
                return true;
            }
        }
        return false;
    }


    @Override
    public String getText() {
        return Messages.RestoreRemovedRows_RestoreRemovedRows;
    }

}
