/*
 * Creates an ImportInitDialog parented to the shell that was active when the command was
 * triggered, and opens it.
 */
package pl.edu.agh.cast.ui.importer.command;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.handlers.HandlerUtil;

import pl.edu.agh.cast.ui.importer.init.ImportInitDialog;

/**
 * Command handler that opens the importer dialog.
 * 
 * @see ImportInitDialog
 * 
 */
public final class OpenImporterDialogCommand extends AbstractHandler {

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        ImportInitDialog initImportDialog = new ImportInitDialog(HandlerUtil.getActiveShell(event));
        initImportDialog.open();
        // The handler produces no command result, so execution returns null.
        return null;
    }
}
