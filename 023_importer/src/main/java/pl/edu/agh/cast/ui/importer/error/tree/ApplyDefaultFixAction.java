/*
 * Error-tree action that passes the selected errors to the error manager's
 * applyUsingDefaultSolution; a selected type node stands for all errors of that type.
 */
package pl.edu.agh.cast.ui.importer.error.tree;

import org.eclipse.jface.resource.ImageDescriptor;

import pl.edu.agh.cast.ui.importer.util.ImporterImages;
import pl.edu.agh.cast.ui.importer.util.Messages;

public class ApplyDefaultFixAction extends AbstractErrorTreeAction {

    /**
     * @param tree
     */
    public ApplyDefaultFixAction(ImportErrorTree tree) {
        super(tree);
    }


    @Override
    public void run() {
        tree.getErrorManager().applyUsingDefaultSolution(tree.getSelectedErrors());
    }


    @Override
    public boolean isEnabled() {
        // Enabled for any non-empty selection, with no check of which solution each error's type
        // has.
        if (tree.getSelectedErrors().size() > 0)
            return true;
        return false;
    }


    @Override
    public ImageDescriptor getImageDescriptor() {
        return ImageDescriptor.createFromImage(ImporterImages.FIX);
    }


    @Override
    public String getText() {
        return Messages.ApplyDefaultFixAction_FixDefault;
    }
}
