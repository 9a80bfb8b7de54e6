package pl.edu.agh.cast.ui.importer.error.tree;

import org.eclipse.jface.action.Action;

/**
 * Base class for all the actions in the import error tree.
 */
class AbstractErrorTreeAction extends Action {

    /**
     * Shared by subclasses to read the selection and reach the error manager.
     */
    protected final ImportErrorTree tree;


    public AbstractErrorTreeAction(ImportErrorTree tree) {
        this.tree = tree;
    }
}
