package pl.edu.agh.cast.table.editor.command;

import java.util.Collections;
import java.util.Map;

import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.projection.DataSetProjection;
import pl.edu.agh.cast.editor.command.SaveSelectionCommand;
import pl.edu.agh.cast.table.editor.ui.TableEditor;
import pl.edu.agh.cast.ui.navigator.command.OpenDataSetsCommand;

/**
 * Saves selected data as a new dataset and opens it in a new table editor. Creates a new table
 * projection for newly created dataset.
 * 
 */
public class SaveTableSelectionCommand extends SaveSelectionCommand {

    @Override
    protected void openInNewEditor(IDataSet<?> dataSet) {
        IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();

        // Requires the active editor to be a TableEditor; any other editor fails the cast.
        TableEditor editor = (TableEditor) page.getActiveEditor();
        // Saved first, so the projection id handed to the new editor refers to a stored
        // projection.
        editor.saveProjection();
        DataSetProjection projection = editor.getProjection();

        // The new editor receives the current projection's id and opens the new data set with that
        // projection.
        Map<String, Object> parameters = Collections.<String, Object> singletonMap(
                "pl.edu.agh.cast.table.editor.open.parameter.projectionId", projection.getId());
        OpenDataSetsCommand.openEditor(dataSet.getDescriptor(), "pl.edu.agh.cast.table.editor.TableEditor", parameters);
    }
}
