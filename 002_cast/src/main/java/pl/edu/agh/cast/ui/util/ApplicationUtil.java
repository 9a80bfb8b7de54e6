/*
 * Runs work through the Eclipse workbench (progress service or the SWT display queue) when it is
 * running, and otherwise directly or on a new thread, so the same calls work headless. Checked
 * exceptions from the work go to the caller's IExceptionHandler. A null handler falls back to the
 * shared logging one everywhere except inside the queued UI runnable.
 */
package pl.edu.agh.cast.ui.util;

import com.google.common.base.Preconditions;

import java.lang.reflect.InvocationTargetException;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.IProgressService;

import pl.edu.agh.cast.CastApplication;
import pl.edu.agh.cast.util.IExceptionHandler;

public final class ApplicationUtil {

    private static Logger log = Logger.getLogger(ApplicationUtil.class);

    /**
     * Logs the exception, ignores any failure of the logging itself, then rethrows it wrapped in a
     * RuntimeException, so the failure still reaches the caller unchecked.
     */
    public static final IExceptionHandler LOGGER_EXCEPTION_HANDLER = new IExceptionHandler() {
        @Override
        public void handleException(Exception e) {
            try {
                log.error("", e);
            } catch (Exception e1) {
                // ignore
            }
            throw new RuntimeException(e);
        }
    };

    /**
     * With a workbench, busyCursorWhile shows a busy cursor while the runnable works off the UI
     * thread. Without one, a NullProgressMonitor makes progress calls no-ops.
     */
    public static void runWithProgressMonitor(final IRunnableWithProgress runnable,
            final IExceptionHandler exceptionHandler) {
        Preconditions.checkNotNull(runnable);
        try {
            if (PlatformUI.isWorkbenchRunning()) {
                IProgressService service = PlatformUI.getWorkbench().getProgressService();
                service.busyCursorWhile(runnable);
            } else {
                runnable.run(new NullProgressMonitor());
            }
        } catch (InvocationTargetException | InterruptedException e) {
            getExceptionHandler(exceptionHandler).handleException(e);
        }
    }

    public static void runWithProgressMonitorInUIThread(final IRunnableWithProgress runnable) {
        runWithProgressMonitorInUIThread(runnable, LOGGER_EXCEPTION_HANDLER);
    }

    public static void runWithProgressMonitorInUIThread(final IRunnableWithProgress runnable,
            final IExceptionHandler exceptionHandler) {
        runWithProgressMonitorInUIThread(runnable, exceptionHandler, false);
    }

    /**
     * sync=true makes the caller block until the wrapped work has run on the display thread; false
     * returns at once.
     */
    public static void runWithProgressMonitorInUIThread(final IRunnableWithProgress runnable,
            final IExceptionHandler exceptionHandler, boolean sync) {
        Preconditions.checkNotNull(runnable);
        if (PlatformUI.isWorkbenchRunning()) {
            Runnable localRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        IProgressService service = PlatformUI.getWorkbench().getProgressService();
                        // use resource root as scheduling rule
                        service.runInUI(service, runnable, ResourcesPlugin.getWorkspace().getRoot());
                    } catch (InvocationTargetException | InterruptedException e) {
                        // A null handler is not replaced by the default here, so the exception
                        // goes unreported.
                        if (exceptionHandler != null) {
                            exceptionHandler.handleException(e);
                        }
                    }
                }
            };
            if (sync) {
                CastApplication.getDisplay().syncExec(localRunnable);
            } else {
                CastApplication.getDisplay().asyncExec(localRunnable);
            }
        } else {
            try {
                runnable.run(new NullProgressMonitor());
            } catch (InvocationTargetException | InterruptedException e) {
                getExceptionHandler(exceptionHandler).handleException(e);
            }
        }
    }

    /**
     * Without a workbench the runnable gets a new thread; the handler sees only failures to start
     * that thread, not exceptions the runnable throws.
     */
    public static void runInUIThread(Runnable runnable, IExceptionHandler exceptionHandler) {
        Preconditions.checkNotNull(runnable);
        if (PlatformUI.isWorkbenchRunning()) {
            CastApplication.getDisplay().asyncExec(runnable);
        } else {
            try {
                new Thread(runnable).start();
            } catch (Exception e) {
                getExceptionHandler(exceptionHandler).handleException(e);
            }
        }
    }

    /**
     * Only the workbench path waits for the runnable; otherwise it starts on a new thread and this
     * returns at once.
     */
    public static void runInUIThreadSync(Runnable runnable, IExceptionHandler exceptionHandler) {
        Preconditions.checkNotNull(runnable);
        if (PlatformUI.isWorkbenchRunning()) {
            CastApplication.getDisplay().syncExec(runnable);
        } else {
            try {
                new Thread(runnable).start();
            } catch (Exception e) {
                getExceptionHandler(exceptionHandler).handleException(e);
            }
        }
    }

    private static IExceptionHandler getExceptionHandler(IExceptionHandler handler) {
        return handler != null ? handler : LOGGER_EXCEPTION_HANDLER;
    }
}
