/*
 * Error-tree action that collects the distinct row numbers of the selected errors and passes them
 * to the error manager's removeRows; it is enabled for any non-empty selection.
 */
package pl.edu.agh.cast.ui.importer.error.tree;

import com.google.common.collect.Sets;

import java.util.Set;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

import pl.edu.agh.cast.importer.error.ImportError;
import pl.edu.agh.cast.ui.importer.util.Messages;

public class RemoveErrantRowAction extends AbstractErrorTreeAction {

    /**
     * @param tree
     */
    public RemoveErrantRowAction(ImportErrorTree tree) {
        super(tree);
    }


    @Override
    public void run() {
        Set<Integer> toRemove = Sets.newHashSet();
        // Two selected errors in row 5 add 5 only once, and a selected type node brings in the
        // rows of all its errors.
        for (ImportError error : tree.getSelectedErrors())
            toRemove.add(error.getRow().getNumber());
        tree.getErrorManager().removeRows(toRemove);
    }


    @Override
    public String getText() {
        String text;
        // The label is plural when more than one error is selected, even if they all sit in one
        // row.
        if (tree.getSelectedErrors().size() > 1)
            text = Messages.RemoveErrantRowAction_RemoveErrantRows;
        else
            text = Messages.RemoveErrantRowAction_RemoveErrantRow;
        return text;
    }


    @Override
    public ImageDescriptor getImageDescriptor() {
        return PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_DELETE);
    }


    @Override
    public boolean isEnabled() {
        return !tree.getSelectedErrors().isEmpty();
    }
}
