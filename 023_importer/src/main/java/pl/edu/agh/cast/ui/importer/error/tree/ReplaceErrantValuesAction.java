/*
 * Error-tree action that opens a ReplaceValueDialog for a single selected WRONG_VALUE error and
 * sends the edited values, keyed by index, to the manager for that error's row. isEnabled requires
 * exactly one selected error of that type with at least one column. getSelectedError relies on a
 * non-empty selection, since it takes the first element without checking.
 */
package pl.edu.agh.cast.ui.importer.error.tree;

import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.Window;

import pl.edu.agh.cast.importer.error.ImportError;
import pl.edu.agh.cast.ui.importer.error.ReplaceValueDialog;
import pl.edu.agh.cast.ui.importer.util.Messages;
import pl.edu.agh.cast.ui.util.CommonImages;

public class ReplaceErrantValuesAction extends AbstractErrorTreeAction {

    /**
     * @param tree
     */
    public ReplaceErrantValuesAction(ImportErrorTree tree) {
        super(tree);
    }


    @Override
    public void run() {
        // A type node holding exactly one error also counts as one selected error, so the dialog
        // can open from a type node.
        ReplaceValueDialog dialog = new ReplaceValueDialog(tree.getShell(), Collections.singleton(getSelectedError()));

        int result = dialog.open();
        if (result == Window.CANCEL) {
            return;
        } else {
            // Edits are copied into a fresh map; a return code other than CANCEL, 2 or 4 leads to
            // no manager call.
            Map<Integer, String> requests = Maps.newHashMap();
            for (Integer index : dialog.getModifiedValues().keySet()) {
                requests.put(index, dialog.getModifiedValues().get(index));
            }
            // dialog result 2 modifies the values in this row, 4 replaces them everywhere
            if (result == 2) {
                tree.getErrorManager().modifyValues(getSelectedError().getRow().getNumber(), requests);
            } else if (result == 4) {
                tree.getErrorManager().replaceAll(getSelectedError().getRow().getNumber(), requests);
            }
        }
    }


    @Override
    public String getText() {
        String text;
        // The emptiness test short-circuits, so getSelectedError is not reached with nothing
        // selected; an error spanning more than one column gets the plural label.
        if (tree.getSelectedErrors().isEmpty() || getSelectedError().getColumns().size() > 1)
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
        if (tree.getSelectedErrors().size() != 1)
            return false;
        if (getSelectedError().getType() != ImportError.Type.WRONG_VALUE || getSelectedError().getColumns().isEmpty())
            return false;
        return true;
    }


    private ImportError getSelectedError() {
        return tree.getSelectedErrors().iterator().next();
    }

}
