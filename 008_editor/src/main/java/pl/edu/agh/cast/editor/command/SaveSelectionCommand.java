/*
 * Supplies the save-selection algorithm with the active editor's own getSelection() result; with
 * CastEditor's default empty set the superclass shows its empty-selection warning and saves
 * nothing.
 */
package pl.edu.agh.cast.editor.command;

import java.util.Collection;

import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.editor.CastEditor;

/**
 * @see AbstractSaveSelectionCommand
 * 
 */
public class SaveSelectionCommand extends AbstractSaveSelectionCommand {

    public static final String ID = "pl.edu.agh.cast.editor.saveselection"; //$NON-NLS-1$

    @Override
    public Collection<IElement> getSelection(
            CastEditor<IDataSet<? extends IElement>> editor) {
        return (Collection<IElement>) editor.getSelection();
    }

}
