/*
 * Error-table action that lets the user edit the WRONG_VALUE errors of one selected row in a
 * ReplaceValueDialog and sends the edited values to the error manager. isEnabled allows it only
 * for a single selected row with at least one such error that names columns. getSelectedRow relies
 * on that, since it takes the first selected row without checking for an empty selection. The
 * dialog's return code picks between modifyValues and replaceAll, both keyed by that row's number.
 */
package pl.edu.agh.cast.ui.importer.error.table;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Map;
import java.util.Set;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.Window;

import pl.edu.agh.cast.importer.data.IStringRow;
import pl.edu.agh.cast.importer.error.ImportError;
import pl.edu.agh.cast.ui.importer.error.ReplaceValueDialog;
import pl.edu.agh.cast.ui.importer.util.Messages;
import pl.edu.agh.cast.ui.util.CommonImages;

public class ReplaceValuesAction extends AbstractErrorTableAction {

    public ReplaceValuesAction(ImportErrorTable table) {
        super(table);
    }


    @Override
    public void run() {
        ReplaceValueDialog dialog = new ReplaceValueDialog(table.getShell(), getSelectedErrors());

        int result = dialog.open();
        if (result == Window.CANCEL) {
            return;
        } else {
            // The dialog's edits are copied into a fresh map under the same indices before going
            // to the manager; a return code other than CANCEL, 2 or 4 builds this map and makes no
            // manager call.
            Map<Integer, String> requests = Maps.newHashMap();
            for (Integer index : dialog.getModifiedValues().keySet()) {
                requests.put(index, dialog.getModifiedValues().get(index));
            }
            // dialog result 2 modifies the values in this row, 4 replaces them everywhere
            if (result == 2) {
                table.getErrorManager().modifyValues(getSelectedRow().getNumber(), requests);
            } else if (result == 4) {
                table.getErrorManager().replaceAll(getSelectedRow().getNumber(), requests);
            }
        }
    }


    @Override
    public String getText() {
        String text;
        // The empty-selection test short-circuits, so getErrantColumns, which reaches
        // getSelectedRow, is never called with no row selected; errors spanning columns {1, 3}
        // give the plural label.
        if (table.getSelection().isEmpty() || getErrantColumns().size() > 1)
            text = Messages.ReplaceErrantValuesAction_ReplaceValues;
        else
            text = Messages.ReplaceErrantValuesAction_ReplaceValue;
        return text;
    }


    @Override
    public ImageDescriptor getImageDescriptor() {
        return ImageDescriptor.createFromImage(CommonImages.EDIT_ICON);
    }


    @Override
    public boolean isEnabled() {
        if (table.getSelectedRows().size() != 1) {
            return false;
        }
        return !getSelectedErrors().isEmpty();
    }


    private Set<ImportError> getSelectedErrors() {
        Set<ImportError> errors = Sets.newHashSet();
        for (ImportError error : table.getErrorManager().getErrors().get(getSelectedRow().getNumber())) {
            // Keeps only WRONG_VALUE errors that name at least one column; the rest are left out
            // of both the dialog and enablement.
            if (error.getType() != ImportError.Type.WRONG_VALUE || error.getColumns().isEmpty())
                continue;
            errors.add(error);
        }
        return errors;
    }


    private Set<Integer> getErrantColumns() {
        Set<Integer> columns = Sets.newHashSet();
        for (ImportError error : getSelectedErrors()) {
            columns.addAll(error.getColumns());
        }
        return columns;
    }


    private IStringRow getSelectedRow() {
        return table.getSelectedRows().iterator().next();
    }

}
