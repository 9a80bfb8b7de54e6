/*
 * Context-menu action over a FileContentsTable that adds the selected rows to the content
 * provider's ignored set and then refreshes the viewer. Its label switches between singular and
 * plural by selection size. It is enabled only when the selection avoids the header row and
 * contains at least one row that is not already ignored.
 */
package pl.edu.agh.cast.ui.importer.action;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

import pl.edu.agh.cast.importer.data.IStringRow;
import pl.edu.agh.cast.ui.importer.mapping.FileContentsTable;
import pl.edu.agh.cast.ui.importer.util.Messages;

public final class RemoveRowAction extends Action {

    private final FileContentsTable table;


    public RemoveRowAction(FileContentsTable table) {
        this.table = table;
    }


    @Override
    public void run() {
        Set<Integer> toIgnore = new HashSet<>();
        for (Object selected : table.getSelection().toArray()) {
            // Rows are identified by row number, not by object, so the ignored set holds integers.
            // The cast assumes every selected element is an IStringRow.
            toIgnore.add(((IStringRow) selected).getNumber());
        }
        table.getContentProvider().addIgnoredRows(toIgnore);
        // Refreshing lets the viewer re-read the content provider's changed ignored set.
        table.getTableViewer().refresh();
    }


    @Override
    public ImageDescriptor getImageDescriptor() {
        return PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_DELETE);
    }


    @Override
    public String getText() {
        // The plural label is used for two or more selected rows; the singular label is used
        // otherwise, including for an empty selection.
        return table.getSelection().toList().size() > 1 ? Messages.RemoveRowAction_RemoveRows
                : Messages.RemoveRowAction_RemoveRow;
    }


    @Override
    public boolean isEnabled() {
        IStructuredSelection selection = table.getSelection();
        boolean result = false;
        for (Object selected : selection.toArray()) {
            IStringRow row = (IStringRow) selected;
            // A selected header row disables the action at once, whatever else is selected, so
            // removing the header is never offered.
            if (row.getNumber() == table.getContentProvider().getHeaderIndex().intValue()) {
                return false;
            }
            if (!table.getContentProvider().getIgnoredRows().contains(row.getNumber())) {
                // One not-yet-ignored row is enough: selecting rows 3 and 5 with only 3 ignored
                // enables the action. An empty selection leaves it disabled.
                result = true;
            }
        }
        return result;
    }

}
