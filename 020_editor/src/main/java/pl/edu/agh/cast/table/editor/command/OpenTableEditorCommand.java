/*
 * Opens the table editor on the data set selected in the navigator, and does nothing when the
 * helper returns no single descriptor.
 */
package pl.edu.agh.cast.table.editor.command;

import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

import pl.edu.agh.cast.data.model.DataSetDescriptor;
import pl.edu.agh.cast.ui.navigator.command.AbstractUiNavigatorCommand;
import pl.edu.agh.cast.ui.navigator.command.OpenDataSetsCommand;

public class OpenTableEditorCommand extends AbstractUiNavigatorCommand {

    public static final String COMMAND_ID = "pl.edu.agh.cast.table.editor.open";

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {

        DataSetDescriptor dataSetDescr = getOnlyOneSelectedDataSetDescriptors(event);

        // No parameters are passed, so the editor opens without a projection ID, unlike the
        // save-selection path that passes one.
        final Map<String, Object> parameters = null;
        if (dataSetDescr != null) {
            OpenDataSetsCommand.openEditor(dataSetDescr, "pl.edu.agh.cast.table.editor.TableEditor", parameters);
        }

        return null;
    }
}
