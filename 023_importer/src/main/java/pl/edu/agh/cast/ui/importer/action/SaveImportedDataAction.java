/*
 * Persists an imported data set through the core persistence provider under a progress monitor,
 * after renaming it to the source file name plus a minute-precision timestamp. The static
 * saveDataSet does the work and returns the saved set, so callers can use it without building the
 * action; run only delegates with the constructor's arguments. Out-of-memory errors go to
 * OutOfMemoryHandler and are reported in an error dialog on the UI thread. Persistence failures
 * are logged and shown in a save-error dialog.
 */
package pl.edu.agh.cast.ui.importer.action;

import com.google.common.base.Preconditions;

import java.lang.reflect.InvocationTargetException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;

import pl.edu.agh.cast.CastApplication;
import pl.edu.agh.cast.CoreServiceLocator;
import pl.edu.agh.cast.common.IProgressStatusMonitor;
import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.PersistenceException;
import pl.edu.agh.cast.ui.common.error.PersistenceErrorDilog;
import pl.edu.agh.cast.ui.importer.util.Messages;
import pl.edu.agh.cast.ui.util.AdaptedProgressMonitor;
import pl.edu.agh.cast.ui.util.ApplicationUtil;
import pl.edu.agh.cast.ui.util.OutOfMemoryHandler;

public final class SaveImportedDataAction extends Action {

    /**
     * The pattern gives year.month.day-hour:minute, so the stored name carries no seconds.
     */
    private static final DateFormat OUTPUT_DATE_FORMAT = new SimpleDateFormat("yyyy.MM.dd-HH:mm");

    private static Logger log = Logger.getLogger(SaveImportedDataAction.class);

    private IDataSet<IElement> dataSet;
    private String fileName;


    public SaveImportedDataAction(IDataSet<IElement> dataSet, String fileName) {
        // Null arguments are rejected here with NullPointerException instead of failing later
        // inside saveDataSet.
        Preconditions.checkNotNull(dataSet);
        Preconditions.checkNotNull(fileName);
        this.dataSet = dataSet;
        this.fileName = fileName;
    }


    @Override
    public void run() {
        saveDataSet(dataSet, fileName);
    }


    public static IDataSet<IElement> saveDataSet(final IDataSet<?> dataSet, final String fileName) {
        // The anonymous runnable cannot assign a local variable, so the saved set is passed out
        // through this holder. It stays null if the save ends in either caught error.
        final AtomicReference<IDataSet<IElement>> result = new AtomicReference<>();
        // The name is set before the runnable starts, so the data set keeps the new name even when
        // the save later fails.
        dataSet.setName(getOutputFileName(fileName));
        ApplicationUtil.runWithProgressMonitor(new IRunnableWithProgress() {
            @Override
            public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                // The handler is initialised before each save so it is prepared by the time an
                // error reaches handleOutOfMemoryError.
                OutOfMemoryHandler.getInstance().init();
                IProgressStatusMonitor statusMonitor = new AdaptedProgressMonitor(monitor);
                try {
                    // Unchecked cast: the set returned by the provider is assumed to hold IElement
                    // entries.
                    result.set((IDataSet<IElement>) CoreServiceLocator.getPersistenceProvider().saveDataSet(dataSet, statusMonitor));
                } catch (OutOfMemoryError e) {
                    handleOutOfMemoryError(e);
                } catch (PersistenceException e) {
                    log.error(e.getMessage(), e);
                    PersistenceErrorDilog.showCannotSaveInUIThread(CastApplication.getActiveShell());
                }
            }
        }, ApplicationUtil.LOGGER_EXCEPTION_HANDLER);
        return result.get();
    }


    private static String getOutputFileName(String inputName) {
        return String.format("%s_%s", inputName, OUTPUT_DATE_FORMAT.format(new Date()));
    }


    private static void handleOutOfMemoryError(OutOfMemoryError e) {
        OutOfMemoryHandler.getInstance().handleOutOfMemortError(e);
        // syncExec runs the dialog on the UI thread and waits for it, because the save runnable
        // may be executing on another thread.
        Display.getDefault().syncExec(new Runnable() {
            @Override
            public void run() {
                MessageDialog.openError(CastApplication.getActiveShell(), Messages.ImporterWizard_OutOfMemoryTitle,
                        Messages.ImporterWizard_OutOfMemeoryError);
            }
        });
    }

}
