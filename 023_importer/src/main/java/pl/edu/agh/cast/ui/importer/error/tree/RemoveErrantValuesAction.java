/*
 * Error-tree action that passes the selected errors to the error manager's removeErrantValues; it
 * is enabled only when every one of them has the IGNORE_VALUE solution.
 */
package pl.edu.agh.cast.ui.importer.error.tree;

import com.google.common.collect.Sets;

import java.util.Set;

import org.eclipse.jface.resource.ImageDescriptor;

import pl.edu.agh.cast.importer.error.ImportError;
import pl.edu.agh.cast.ui.importer.util.ImporterImages;
import pl.edu.agh.cast.ui.importer.util.Messages;

public class RemoveErrantValuesAction extends AbstractErrorTreeAction {

    /**
     * @param tree
     */
    public RemoveErrantValuesAction(ImportErrorTree tree) {
        super(tree);
    }


    @Override
    public void run() {
        Set<ImportError> toFix = Sets.newHashSet();
        // getSelectedErrors has already expanded any selected type node into its errors, so a type
        // node counts as all of them.
        for (ImportError error : tree.getSelectedErrors()) {
            toFix.add(error);
        }
        tree.getErrorManager().removeErrantValues(toFix);
    }


    @Override
    public String getText() {
        String text;
        // The label counts errors, not rows or values.
        if (tree.getSelectedErrors().size() > 1)
            text = Messages.RemoveErrantValuesAction_IgnoreErrantValues;
        else
            text = Messages.RemoveErrantValuesAction_IgnoreErrantValue;
        return text;
    }


    @Override
    public ImageDescriptor getImageDescriptor() {
        return ImageDescriptor.createFromImage(ImporterImages.IGNORE_VALUE);
    }


    @Override
    public boolean isEnabled() {
        // enabled only when every selected error can be solved by ignoring the value
        for (ImportError error : tree.getSelectedErrors()) {
            if (error.getType().getSolution() != ImportError.Solution.IGNORE_VALUE)
                return false;
        }
        // The loop passes trivially for an empty selection, so this check is what keeps the action
        // disabled with nothing selected.
        return !tree.getSelectedErrors().isEmpty();
    }
}
