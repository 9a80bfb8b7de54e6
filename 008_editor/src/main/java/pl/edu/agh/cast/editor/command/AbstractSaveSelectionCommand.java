package pl.edu.agh.cast.editor.command;

import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.log4j.Logger;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.handlers.HandlerUtil;

import pl.edu.agh.cast.CastApplication;
import pl.edu.agh.cast.CoreServiceLocator;
import pl.edu.agh.cast.common.IProgressStatusMonitor;
import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.PersistenceException;
import pl.edu.agh.cast.data.model.metadata.ReplicationUtil;
import pl.edu.agh.cast.data.operator.IOpArgsWriter;
import pl.edu.agh.cast.editor.CastEditor;
import pl.edu.agh.cast.editor.operator.SelectionOperator;
import pl.edu.agh.cast.editor.operator.SelectionOperatorSpecification;
import pl.edu.agh.cast.editor.util.Messages;
import pl.edu.agh.cast.ui.common.dialog.SetNameDialogFactory;
import pl.edu.agh.cast.ui.common.error.PersistenceErrorDilog;
import pl.edu.agh.cast.ui.common.notification.MessageNotification;
import pl.edu.agh.cast.ui.util.AdaptedProgressMonitor;
import pl.edu.agh.cast.ui.util.ApplicationUtil;
import pl.edu.agh.cast.util.StringUtil;
import pl.edu.agh.cast.util.UUID;

/**
 * General superclass for commands that do saves/replicates selected elements.
 * This implementation contains the shared algorithm of obtaining selection
 * elements via additional method specific for each subclass. The selection is
 * then used to replicate underlying dataset (the dataset obtained from
 * resolvable for given editor over getter). Then the replicated dataset is
 * reduced with the {@link SelectionOperator}. The result is then saved in the
 * model and the new editor for replicated dataset is opened - this last feature
 * can be overriden.
 * 
 */
public abstract class AbstractSaveSelectionCommand extends AbstractHandler {

    private static Logger log = Logger
            .getLogger(AbstractSaveSelectionCommand.class);

    public Object execute(ExecutionEvent event) throws ExecutionException {
        // Assumes the active editor is a CastEditor; any other editor fails this cast.
        CastEditor<IDataSet<?>> activeEditor = (CastEditor<IDataSet<?>>) HandlerUtil
                .getActiveEditor(event);

        final Collection<IElement> selection = getSelection(activeEditor);
        // A null or empty selection only shows a warning, and nothing is replicated or saved.
        if (selection == null || selection.isEmpty()) {
            MessageNotification.showWarn(
                    Messages.SaveSelectionCommand_EmptySelectionTitle,
                    Messages.SaveSelectionCommand_EmptySelectionMsg,
                    HandlerUtil.getActiveShell(event));
            return null;
        }

        // Subclasses may choose another source data set; by default it is the editor's model.
        final IDataSet<?> dataSet = getResultDataSet(activeEditor.getModel());

        // The name is asked for before any work starts, and a cancelled or empty name aborts.
        final String dsName = SetNameDialogFactory.provideDataSetName(null);
        if (StringUtil.isNullOrEmpty(dsName)) {
            return null;
        }

        final AtomicReference<IDataSet<?>> result = new AtomicReference<IDataSet<?>>();
        ApplicationUtil.runWithProgressMonitor(new IRunnableWithProgress() {
            public void run(IProgressMonitor monitor)
                    throws InvocationTargetException, InterruptedException {
                
                IProgressStatusMonitor sMonitor = new AdaptedProgressMonitor(
                        monitor);

                sMonitor.beginTask(
                        Messages.AbstractSaveSelectionCommand_TaskName, 100);

                // 1. replicate
                Map<UUID, UUID> idMapping = new HashMap<UUID, UUID>();
                IDataSet<?> replicatedDs = ReplicationUtil.replicateDataSet(
                        dataSet, idMapping);

                // 2. reduce with SelectionOperator
                SelectionOperatorSpecification spec = new SelectionOperatorSpecification();
                SelectionOperator operator = spec.create();

                Collection<IElement> replicatedSelection = new HashSet<IElement>();

                for (IElement element : selection) {
                    replicatedSelection.add(replicatedDs.getElement(idMapping
                            .get(element.getId())));
                }

                operator.setConfiguration(replicatedSelection);
                IOpArgsWriter args = spec.createArgsWriter();
                args.offerArg(replicatedDs);
                // The selection takes 30 of the 100 units started above and the save takes the
                // other 70.
                IDataSet<?> resultDs = (IDataSet<?>) operator.perform(args,
                        sMonitor.newSubTaskMonitor(30)).getResultReader()
                        .pollArg(IDataSet.class);

                // 3. save in backend
                resultDs.setName(dsName);

                try {
                    result.set(CoreServiceLocator.getPersistenceProvider()
                            .saveDataSet(resultDs,
                                    sMonitor.newSubTaskMonitor(70)));
                } catch (PersistenceException e) {
                    log.error(e.getMessage(), e);
                    PersistenceErrorDilog.showCannotSaveInUIThread(CastApplication.getActiveShell());
                }
            }
        }, ApplicationUtil.LOGGER_EXCEPTION_HANDLER);

        // An editor is opened only for a data set that was saved.
        if (result.get() != null) {
            openInNewEditor(result.get());
        }

        return null;
    }

    /**
     * Meant for obtaining all the elements of a dataset being saved from
     * selection.
     * 
     * @param editor
     *            active editor (cannot be partial)
     * @return elements selected which probably compose the dataset being saved
     */
    protected abstract Collection<IElement> getSelection(
            CastEditor<IDataSet<?>> editor);

    protected IDataSet<?> getResultDataSet(IDataSet<?> model) {
        return model;
    }

    protected void openInNewEditor(IDataSet<?> dataSet) {
        CoreServiceLocator.getEditorManager().openEditor(dataSet);
    }

}
