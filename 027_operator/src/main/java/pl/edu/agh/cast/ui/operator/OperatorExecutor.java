package pl.edu.agh.cast.ui.operator;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.IEditorPart;

import pl.edu.agh.cast.CastApplication;
import pl.edu.agh.cast.CoreServiceLocator;
import pl.edu.agh.cast.common.IProgressStatusMonitor;
import pl.edu.agh.cast.common.ReplicationException;
import pl.edu.agh.cast.data.model.DataSetDescriptor;
import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.PersistenceException;
import pl.edu.agh.cast.data.model.metadata.ReplicationUtil;
import pl.edu.agh.cast.editor.CastEditor;
import pl.edu.agh.cast.ui.common.error.PersistenceErrorDilog;
import pl.edu.agh.cast.ui.operator.command.IOperatorCommand;
import pl.edu.agh.cast.ui.operator.command.OperatorCommandRegistry;
import pl.edu.agh.cast.ui.operator.runconfig.OperatorRunConfiguration;
import pl.edu.agh.cast.ui.operator.runconfig.OperatorRunConfiguration.ActionFlag;
import pl.edu.agh.cast.ui.operator.util.Messages;
import pl.edu.agh.cast.ui.util.AdaptedProgressMonitor;
import pl.edu.agh.cast.ui.util.ApplicationUtil;
import pl.edu.agh.cast.ui.util.MessageDialogHelper;

/**
 * OperatorExecutor contains utility methods enabling operator server-side execution.
 */
public final class OperatorExecutor {

    /** The logger. */
    private static Logger log = Logger.getLogger(OperatorExecutor.class);

    /**
     * Hidden constructor.
     */
    private OperatorExecutor() {
        // To prevent from instantiation
    }

    /**
     * Private static inner class handling instances of {@code OperatorExecutor}.
     *
     */
    private static final class SingletonHolder {
        /** The instance of OperatorExecutor. */
        private static final OperatorExecutor INSTANCE = new OperatorExecutor();
    }

    /**
     * Returns the instance of {@link OperatorExecutor}.
     *
     * @return the instance of {@link OperatorExecutor}
     */
    public static OperatorExecutor getInstance() {
        // Holder idiom: INSTANCE is created on the first call, and JVM class initialisation makes
        // that creation thread-safe.
        return SingletonHolder.INSTANCE;
    }

    /**
     * Executes operator and opens result in editor.
     * <ul>
     * <li>asks the user, if docked editors have unsaved changes.</li>
     * <li>executes the given operator</li>
     * <li>saves the operator output according to the run configuration and, if the open editor flag is set, opens the
     * saved result (or the in-memory result when saving is disabled) in an editor; nothing is opened if the save was
     * requested but failed or was canceled.</li>
     * </ul>
     *
     * @param operatorId
     *            The {@code id} of the operator.
     * @param runConfiguration
     *            The run configuration of the operator.
     * @param dataSetDescriptors
     *            A list of received data sets' descriptors.
     */
    public void execute(final String operatorId, OperatorRunConfiguration runConfiguration,
            final List<DataSetDescriptor> dataSetDescriptors) {

        IDataSet<? extends IElement> newDataSet = null;
        try {

            // check dirty data
            if (!checkDirtyData(dataSetDescriptors)) {
                log.debug("User cancelled operation");
                return;
            }

            // load opened data sets
            List<IDataSet<? extends IElement>> dataSets = loadDataSets(dataSetDescriptors);
            // An empty list means the load was canceled (loadDataSets clears its result on cancel)
            // or no descriptors were given. In both cases the operator is not run.
            if (dataSets.isEmpty()) {
                return;
            }

            // with ASK the user chooses now whether the result is saved
            runConfiguration = new OperatorRunConfiguration(runConfiguration.getCategoryId(), isConfirmed(
                    runConfiguration.getSaveFlag(), Messages.OperatorExecutor_SaveQuestion) ? ActionFlag.TRUE
                    : ActionFlag.FALSE, runConfiguration.getOpenEditorFlag());

            // execute
            IOperatorCommand command = OperatorCommandRegistry.getCommand(operatorId);
            newDataSet = command.execute(dataSets, runConfiguration);

            // save result
            if (newDataSet != null) {
                IDataSet<? extends IElement> savedDs = saveDataSet(runConfiguration, newDataSet, dataSets);

                // open result in editor
                if ((runConfiguration.getSaveFlag() == OperatorRunConfiguration.ActionFlag.FALSE)
                        || (savedDs != null)) {
                    openResultInEditor(runConfiguration, savedDs, newDataSet);
                }
            }
        } catch (RuntimeException e) {
            // operator failures reach here wrapped by the progress runner's exception handler
            log.error("An error occurred during convertion process", e);
            displayFailedMessage();
        }
    }

    /**
     * Executes the specified operator without saving the result.
     *
     * @param operatorId
     *            A unique operator's id.
     * @param runConfiguration
     *            A run configuration. The open editors flag will be taken into consideration.
     * @param dataset
     *            A data sets on which the operation will be performed.
     */
    public void executeWithoutSave(final String operatorId, final OperatorRunConfiguration runConfiguration,
    
        final IDataSet< ? extends IElement> dataset) {
        try {
            IOperatorCommand command = OperatorCommandRegistry.getCommand(operatorId);
            // The single input is wrapped in an immutable one-element list.
            final IDataSet<? extends IElement> newDataSet = command.executeWithoutSave(Collections
                    .<IDataSet<? extends IElement>> singletonList(dataset), runConfiguration);

            if (newDataSet == null) {
                return;
            }

            // open in editor
            openResultInEditor(runConfiguration, null, newDataSet);
        } catch (RuntimeException e) {
            log.error("An error occurred during convertion process without save", e);
            displayFailedMessage();
        }
    }

    /**
     * Open the specified data set in matching editor. It tries to open saved data set ({@code savedDs}) if present,
     * otherwise ({@code savedDs} is {@code null}) the data set is opened from memory ({@code newDataSet}).
     *
     * @param runConfig
     *            the run configuration to check the {@code openEditorFlag}
     * @param savedDs
     *            the previously saved data set
     * @param newDataSet
     *            the in-memory data set
     */
    private void openResultInEditor(final OperatorRunConfiguration runConfig,
            final IDataSet<? extends IElement> savedDs, final IDataSet<? extends IElement> newDataSet) {
        // TRUE opens an editor, ASK asks the user first.
        if (isConfirmed(runConfig.getOpenEditorFlag(), Messages.OperatorExecutor_OpenEditorQuestion)) {
            CoreServiceLocator.getEditorManager().openEditor(savedDs != null ? savedDs : newDataSet);
        }
    }

    /**
     * Saves the data set according to the run configuration.
     *
     * @param runConfig
     *            the run configuration
     * @param newDataSet
     *            the data set to be saved
     * @param dataSets
     *            the data sets passed to the operator
     * @return the saved data set
     */
    private IDataSet<? extends IElement> saveDataSet(final OperatorRunConfiguration runConfig,
            final IDataSet<? extends IElement> newDataSet, final List<IDataSet<? extends IElement>> dataSets) {
        // The anonymous runnable cannot assign a local, so the saved set is passed out through
        // this holder. It stays null if saving throws PersistenceException.
        final AtomicReference<IDataSet<? extends IElement>> result = new AtomicReference<IDataSet<? extends IElement>>();
        // Checked before any progress dialog is shown, so a disabled save costs nothing.
        if (runConfig.getSaveFlag() == OperatorRunConfiguration.ActionFlag.FALSE) {
            return null;
        }

        ApplicationUtil.runWithProgressMonitor(new IRunnableWithProgress() {
            @Override
            public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                try {
                    result.set(CoreServiceLocator.getPersistenceProvider().saveDataSet(newDataSet,
                            new AdaptedProgressMonitor(monitor)));
                } catch (PersistenceException e) {
                    // The exception is not rethrown. The caller only sees a null result and must
                    // treat it as "not saved".
                    log.error(e.getMessage(), e);
                    PersistenceErrorDilog.showCannotSaveInUIThread(CastApplication.getActiveShell());
                }
            }
        }, ApplicationUtil.LOGGER_EXCEPTION_HANDLER);

        return result.get();
    }

    /**
     * Tells whether an action of the run configuration is to be done: always for TRUE, never for
     * FALSE, and as the user answers the question for ASK.
     */
    private static boolean isConfirmed(final ActionFlag flag, final String question) {
        if (flag == ActionFlag.ASK) {
            return MessageDialog.openQuestion(CastApplication.getActiveShell(), Messages.OperatorExecutor_AskTitle,
                    question);
        }
        return flag == ActionFlag.TRUE;
    }

    /**
     * Displays an message informing that the conversion process failed.
     */
    private void displayFailedMessage() {

        // SWT widgets may only be touched on the UI thread, so the dialog is posted there.
        ApplicationUtil.runInUIThread(new Runnable() {

            @Override
            public void run() {
                MessageDialog.openError(CastApplication.getActiveShell(), Messages.OperatorExecutor_ConversionFailedTitle,
                        Messages.OperatorExecutor_ConversionFailedDesc);
            }
        }, ApplicationUtil.LOGGER_EXCEPTION_HANDLER);
    }

    /**
     * Checks whether any open editors contain unsaved data and ask the user if he wants to continue.
     *
     * @return true if conversion process should continue otherwise false
     */
    private boolean checkDirtyData(final Collection<DataSetDescriptor> dataSetDescriptors) {
        boolean dirtyEditor = false;
        // One dirty editor is enough to ask the user, so the scan stops at the first one.
        for (DataSetDescriptor desc : dataSetDescriptors) {
            IEditorPart editor = CoreServiceLocator.getEditorManager().getOpenedEditor(desc);
            if ((editor != null) && editor.isDirty()) {
                dirtyEditor = true;
                break;
            }
        }

        if (dirtyEditor) {
            boolean result = MessageDialogHelper.openWarningQuestion(CastApplication.getActiveShell(),
                    Messages.OperatorExecutor_DirtyEditorTitle, Messages.OperatorExecutor_DirtyEditorDesc);
            return result;
        }

        return true;
    }

    /**
     * Loads data sets represented by given {@code DataSetDescriptor}.
     *
     * @param dataSetDescriptors
     *            a Collection of {@code DataSetDescriptor}
     * @return a List of loaded {@code IDataSet}
     */
    public List<IDataSet<? extends IElement>> loadDataSets(final List<DataSetDescriptor> dataSetDescriptors) {
        final List<IDataSet<? extends IElement>> loadDataSetsResult = new ArrayList<IDataSet<? extends IElement>>(
                dataSetDescriptors.size());
        ApplicationUtil.runWithProgressMonitor(new IRunnableWithProgress() {

            @Override
            public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                IProgressStatusMonitor statusMonitor = new AdaptedProgressMonitor(monitor);
                // One unit of work per descriptor; each load gets a one-unit sub-monitor. Example:
                // 4 descriptors give a total of 4 units.
                statusMonitor.beginTask(Messages.OperatorExecutor_ReadingDataSets, dataSetDescriptors.size());
                for (DataSetDescriptor descriptor : dataSetDescriptors) {
                    loadDataSetsResult.add(retrieveDataSet(descriptor, statusMonitor.newSubTaskMonitor(1)));
                    // Cancellation is checked after each load. On cancel, every set loaded so far,
                    // including the current one, is dropped, so callers receive an empty list.
                    if (monitor.isCanceled()) {
                        loadDataSetsResult.clear();
                        break;
                    }
                }
            }
        }, ApplicationUtil.LOGGER_EXCEPTION_HANDLER);

        return loadDataSetsResult;
    }

    /**
     * Retrieves the data set. If the respective editor is opened, its data set will be retrieved and replicated, so the
     * state of the editor will not be affected by the opearation (unless the progress has been canceled).
     *
     * @param desc
     *            the descriptor of the data set
     * @param monitor
     *            a progress monitor
     * @return the retrieved data set
     */
    private IDataSet<?> retrieveDataSet(DataSetDescriptor desc, IProgressStatusMonitor monitor) {
        IEditorPart openedEditor = CoreServiceLocator.getEditorManager().getOpenedEditor(desc);
        if (openedEditor != null) {
            // if opened and dirty, retrieve from server
            IDataSet<?> dataSet = null;
            // A clean editor's model matches the stored state and is used directly. For a dirty
            // editor the stored version is fetched, so unsaved edits never reach the operator.
            if (!openedEditor.isDirty()) {
                dataSet = ((CastEditor) openedEditor).getModel();
            } else {
                dataSet = CoreServiceLocator.getPersistenceProvider().getDataSet(desc.getId(), monitor);
            }
            // The copy keeps the operator from altering the editor's model. It is skipped on
            // cancel because loadDataSets discards the result anyway.
            if (!monitor.isCanceled()) {
                dataSet = replicate(dataSet);
            }

            return dataSet;
        } else { // not opened
            // Not open in any editor: a freshly loaded set is not shared, so it is not copied.
            return CoreServiceLocator.getPersistenceProvider().getDataSet(desc.getId(), monitor);
        }
    }

    /**
     * Replicates a data set.
     *
     * @param dataSet
     *            the data set to be replicated
     * @return the replicated data set
     */
    @SuppressWarnings("unchecked")
    private static IDataSet<?> replicate(IDataSet<?> dataSet) {
        try {
            // Wraps the set in a one-element array and returns the first replica. A
            // ReplicationException escapes as an unchecked RuntimeException, not as an
            // OperatorException.
            return (IDataSet<?>) ReplicationUtil.replicateDataSets(new IDataSet<?>[] { dataSet }).iterator().next();
        } catch (ReplicationException e) {
            throw new RuntimeException(e);
        }
    }

}
