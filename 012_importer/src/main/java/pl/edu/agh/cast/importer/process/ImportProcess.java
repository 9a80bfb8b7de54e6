/*
 * Runs a single file import as a state machine driven from the caller's thread plus one worker
 * thread. The caller goes through initialize, validate, applyDefaultFixes and then beginResume.
 * Validate starts the worker, which waits on wtMonitor and imports rows while the state is
 * WORKING. Pause and abort may be called from other threads at any time and take effect between
 * rows. The state lives in an AtomicReference, and every change is broadcast as STATE_CHANGED. Row
 * events from the iterator are relayed to listeners, logged and counted.
 */
package pl.edu.agh.cast.importer.process;

import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import pl.edu.agh.cast.common.IProgressStatusMonitor;
import pl.edu.agh.cast.common.property.IPropertyChangeProvider;
import pl.edu.agh.cast.common.property.PropertyChangeProviderHelper;
import pl.edu.agh.cast.importer.config.ImportConfig;
import pl.edu.agh.cast.importer.data.IStringRow;
import pl.edu.agh.cast.importer.error.ImportErrorManager;
import pl.edu.agh.cast.importer.log.ImportLogger;
import pl.edu.agh.cast.importer.util.IImporterStreamHolder;
import pl.edu.agh.cast.importer.util.Messages;

public final class ImportProcess implements PropertyChangeListener, IPropertyChangeProvider {

    /**
     * Normal order is CREATED, INITIALIZED, VALIDATED, ERRORS_FIXED, then WORKING and PAUSED
     * alternating until FINISHED. abort() can set ABORTED from any state, and an IOException
     * during initialize or import sets ERROR.
     */
    public enum State {
        CREATED(Messages.ImportProcess_CreatedState),
        INITIALIZED(Messages.ImportProcess_InitializedState),
        VALIDATED(Messages.ImportProcess_Validated),
        ERRORS_FIXED(Messages.ImportProcess_ErrorsFixed),
        WORKING(Messages.ImportProcess_ImportingState),
        PAUSED(Messages.ImportProcess_PausedState),
        FINISHED(Messages.ImportProcess_FinishedState),
        ABORTED(Messages.ImportProcess_AbortedState),
        ERROR(Messages.ImportProcess_ErrorState);

        private String label;

        private State(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * Fired with a null old value and the new State as the new value.
     */
    public static final String STATE_CHANGED = "STATE_CHANGED"; //$NON-NLS-1$
    /**
     * Fired for every iterator event received while not aborted, carrying that event's new value.
     */
    public static final String ROW_PROCESSED = "ROW_PROCESSED"; //$NON-NLS-1$
    private ImportIterator iterator;
    /**
     * Atomic so that the compare-and-set in pause() and the worker's state reads stay consistent
     * across threads.
     */
    private AtomicReference<State> state = new AtomicReference<>(State.CREATED);
    private ImportLogger logger;
    /**
     * Both counters stay null until initialize succeeds and sets them to zero; analyzedCount
     * counts rows stepped over in importRows, importedCount counts ROW_IMPORTED events.
     */
    private Integer analyzedCount;
    private Integer importedCount;
    private PropertyChangeProviderHelper pcpHelper = new PropertyChangeProviderHelper(this);
    /**
     * Set by iterator.finish() when rows run out, and readable only through getResult once
     * FINISHED.
     */
    private Object result;
    private final String filePath;
    /**
     * Captured by applyDefaultFixes so that restoreModifiedRows can put back the row data that the
     * fixes changed.
     */
    private Map<Integer, IStringRow> originalRows;
    /** The processing thread. Not-null only while being run. Null when aborted/finished/hasn't started yet. */
    private Thread workingThread;

    public ImportProcess(ImportConfig config, IImporterStreamHolder streamHolder, List<IStringRow> tokenizedRows,
            ImportLogger logger) {
        Objects.requireNonNull(config);
        Objects.requireNonNull(streamHolder);
        Objects.requireNonNull(logger);
        this.filePath = streamHolder.getFilePath();
        iterator = new ImportIterator(config, streamHolder, tokenizedRows);
        // Registers this process as the iterator's listener, so every row event reaches
        // propertyChange.
        iterator.addPropertyChangeListener(this);
        this.logger = logger;
    }

    /**
     * Allowed only from CREATED and returns the iterator's line count. If the monitor was
     * cancelled, the count is returned with the state still CREATED and the counters still unset.
     */
    public int initialize(IProgressStatusMonitor monitor) throws IOException {
        if (getState() != State.CREATED) {
            throw new IllegalArgumentException();
        }

        try {
            int linesCount = iterator.initialize(logger, monitor);
            if (monitor.isCanceled()) {
                return linesCount;
            }
            analyzedCount = 0;
            importedCount = 0;
            setState(State.INITIALIZED);
            logInitialized();
            return linesCount;
        } catch (IOException ex) {
            iterator.abort();
            setState(State.ERROR);
            throw ex;
        }
    }

    /**
     * Validates data and starts the working thread, which waits until the process is resumed.
     * 
     * @param monitor the progress monitor instance
     * 
     * @return the error manager holding the validation results
     * @throws IOException
     */
    public ImportErrorManager validate(IProgressStatusMonitor monitor) throws IOException {
        // Throws IllegalStateException unless the process is INITIALIZED.
        Preconditions.checkState(getState() == State.INITIALIZED);
        ImportErrorManager errorManager = iterator.validate(monitor);
        setState(State.VALIDATED);

        // The worker loops until a terminal state is reached, so one thread serves every resume
        // and pause cycle.
        workingThread = new Thread() {
            @Override
            public void run() {
                ImportProcess.State s;
                do {
                    synchronized (wtMonitor) {
                        try {
                            // The one-second timeout makes the loop re-check the state even when a
                            // notify arrives while the worker is not waiting.
                            wtMonitor.wait(1_000);
                        } catch (InterruptedException e) {
                            throw new RuntimeException(e);
                        }
                    }

                    // Imports only when WORKING; after importRows returns on pause, the loop goes
                    // back to waiting.
                    if (ImportProcess.this.getState() == ImportProcess.State.WORKING) {
                        logResumed();
                        importRows();
                    }
                    s = ImportProcess.this.getState();
                } while (s != ImportProcess.State.FINISHED && s != ImportProcess.State.ABORTED
                        && s != ImportProcess.State.ERROR);
                // Cleared once FINISHED, ABORTED or ERROR is seen, so the field is non-null only
                // while the worker is alive.
                workingThread = null;
            }
        };
        workingThread.start();
        return errorManager;
    }

    /**
     * Applies default fixes to data and proceeds to the processing phase
     * 
     * @param errorManager the error manager holding the validation results
     */
    public void applyDefaultFixes(ImportErrorManager errorManager) {
        // Requires VALIDATED. User changes are logged before the default fixes are applied.
        Preconditions.checkState(getState() == State.VALIDATED);

        // Remember modifications
        errorManager.logUserAppliedChanges(getLogger());

        // Apply default modifications
        errorManager.applyDefaultFixes(getLogger());
        originalRows = errorManager.getOriginalRows();

        setState(State.ERRORS_FIXED);
    }

    public void restoreModifiedRows() {
        // Restoring is allowed only in VALIDATED, PAUSED or one of the end states, never while
        // WORKING.
        Preconditions.checkState(Sets.newHashSet(State.VALIDATED, State.PAUSED, State.ABORTED, State.ERROR,
                State.FINISHED).contains(getState()));
        // The map is cleared after restoring, so a second call does nothing.
        if (originalRows != null && !originalRows.isEmpty()) {
            ImportErrorManager.restoreRowData(originalRows, iterator.getTokenizedRows());
            originalRows = null;
        }
    }

    public void beginResume() throws IOException {
        beginResumeInternal();
    }

    /**
     * With join true this blocks until the worker thread ends. A pause does not end it, so the
     * wait lasts until the import finishes, aborts or fails.
     */
    public void beginResume(boolean join) throws IOException, InterruptedException {
        Thread scwThread = beginResumeInternal();
        if (join) {
            scwThread.join();
        }
    }

    /**
     * Lock shared by the worker's wait, beginResumeInternal and abort for waking the worker.
     */
    private final Object wtMonitor = new Object();

    private Thread beginResumeInternal() {
        // Only ERRORS_FIXED or PAUSED can resume. The state is set to WORKING before notify, so
        // the woken worker finds WORKING and starts importing.
        Preconditions.checkState(getState() == State.ERRORS_FIXED || getState() == State.PAUSED);
        // Read before the worker is woken, since it clears the field once it finishes.
        Thread thread = workingThread;
        setState(State.WORKING);
        synchronized (wtMonitor) {
            wtMonitor.notify();
        }
        return thread;
    }

    /**
     * Checks the state before each row, so pause and abort take effect between rows. When next()
     * returns false the result is taken and the state becomes FINISHED.
     */
    private void importRows() {
        try {
            while (true) {
                // Check state
                if (getState() == State.PAUSED) {
                    logPaused();
                    return;
                }
                if (getState() == State.ABORTED) {
                    logAborted();
                    iterator.abort();
                    return;
                }

                // Continue only if there are any rows left to process
                if (!iterator.next()) {
                    result = iterator.finish();
                    logOnFinish();
                    setState(State.FINISHED);
                    return;
                }
                // Counts each row for which next() returned true, whether or not it was imported.
                analyzedCount++;
            }
        } catch (IOException e) {
            // The IOException is logged, the state set to ERROR and the exception rethrown
            // unchecked, which ends the worker's run method.
            logFailed();
            setState(State.ERROR);
            throw new RuntimeException(e);

        }
    }

    public State getState() {
        return state.get();
    }

    private void setState(State state) {
        this.state.set(state);
        // Always fires with a null old value, so the event does not depend on the previous state.
        pcpHelper.firePropertyChange(STATE_CHANGED, null, state);
    }

    public void pause() {
        // The compare-and-set succeeds only from WORKING; from any other state it throws
        // IllegalStateException and leaves the state unchanged. The event is fired by hand because
        // setState is bypassed.
        Preconditions.checkState(state.compareAndSet(State.WORKING, State.PAUSED));
        pcpHelper.firePropertyChange(STATE_CHANGED, null, State.PAUSED);
    }

    public void abort() {
        // No precondition. The iterator is aborted and the worker woken so it can see ABORTED and
        // leave its loop.
        setState(State.ABORTED);
        iterator.abort();
        synchronized (wtMonitor) {
            wtMonitor.notify();
        }
    }

    public Object getResult() {
        // Throws IllegalStateException unless FINISHED.
        Preconditions.checkState(getState() == State.FINISHED);
        return result;
    }

    public ImportLogger getLogger() {
        return logger;
    }

    public String getFilePath() {
        return filePath;
    }

    // Logging

    private void logInitialized() {
        logger.info(String.format(Messages.ImportProcess_Initialized, filePath));
    }

    private void logResumed() {
        logger.info(Messages.ImportProcess_StartedResumed);
    }

    private void logAborted() {
        logger.warn(Messages.ImportProcess_Aborted);
    }

    private void logPaused() {
        logger.info(Messages.ImportProcess_Paused);
    }

    private void logFailed() {
        logger.fatal(Messages.ImportProcess_ImportFailed);
    }

    private void logOnFinish() {
        logger.info(String.format(Messages.ImportProcess_AnalyzedRows, analyzedCount));
        logger.info(String.format(Messages.ImportProcess_ImportedXRows, importedCount));
        logger.info(String.format(Messages.ImportProcess_ImportFinished, filePath));
    }

    // Events

    @Override
    public void propertyChange(PropertyChangeEvent arg) {
        // Do not interfere with other events if anything was cancelled/aborted
        if (getState() == State.ABORTED) {
            // After an abort, late iterator events are neither relayed, logged nor counted.
            return;
        }
        // Every other event is relayed as ROW_PROCESSED first. NOT_CONVERTED is logged as an
        // error, ROW_IMPORTED is re-fired under its own name and counted, ignored headers and rows
        // are logged as info, and other names are only relayed.
        pcpHelper.firePropertyChange(ROW_PROCESSED, null, arg.getNewValue());
        switch (arg.getPropertyName()) {
        case "NOT_CONVERTED": //$NON-NLS-1$
            logger.error(Messages.ImportProcess_NotImportedRow, (IStringRow) arg.getNewValue(), null);
            break;
        case "ROW_IMPORTED": //$NON-NLS-1$
            pcpHelper.firePropertyChange(arg.getPropertyName(), null, arg.getNewValue());
            importedCount++;
            break;
        case "HEADER_IGNORED": //$NON-NLS-1$
            logger.info(Messages.ImportProcess_IgnoredHeader, (IStringRow) arg.getNewValue(), null);
            break;
        case "ROW_IGNORED": //$NON-NLS-1$
            logger.info(Messages.ImportProcess_IgnoredRow, (IStringRow) arg.getNewValue(), null);
            break;
        default:
        }
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        pcpHelper.addPropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        pcpHelper.removePropertyChangeListener(l);
    }

}
