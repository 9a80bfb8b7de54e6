/*
 * Compacts the active project's data file by copying every data set into a fresh file and swapping
 * that file in place of the original. After the user confirms, the project is closed. A
 * ProjectDataSetsExporter, built on a dependency graph of the source context, writes all data sets
 * and their external references into a file with the -tmp suffix, and then both data stores are
 * closed. The files are rotated through a -swap name so the compacted copy takes the original
 * name, leftovers are deleted, the outcome is shown and the project is reopened from its link
 * file. A shared error flag carries failures from the background run to the renaming and reporting
 * steps.
 */
package pl.edu.agh.cast.project.exporter.command;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

import pl.edu.agh.cast.Activator;
import pl.edu.agh.cast.data.model.DataSetDescriptor;
import pl.edu.agh.cast.data.model.IDataContext;
import pl.edu.agh.cast.data.persistence.IDataAccessServices;
import pl.edu.agh.cast.data.persistence.PersistenceServicesLocator;
import pl.edu.agh.cast.project.IProjectService;
import pl.edu.agh.cast.project.exporter.ProjectDataSetsExporter;
import pl.edu.agh.cast.project.exporter.dependency.graph.DataSetDependencyGraphProvider;
import pl.edu.agh.cast.project.exporter.util.BrandingMessages;
import pl.edu.agh.cast.project.exporter.util.Messages;
import pl.edu.agh.cast.ui.common.notification.MessageNotification;
import pl.edu.agh.cast.ui.util.ApplicationUtil;

public class CompactCaseCommand extends AbstractHandler {

    private static Logger log = Logger.getLogger(CompactCaseCommand.class);

    /**
     * Appended to the data file path: the compacted copy is written under the -tmp name, and the
     * -swap name holds it briefly while the original is moved aside.
     */
    private static final String TEMP_SUFFIX = "-tmp";
    private static final String SWAP_SUFFIX = "-swap";

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        // Nothing is closed or changed unless the user answers yes.
        boolean result = MessageDialog
                .openQuestion(HandlerUtil.getActiveShell(event),
                        BrandingMessages.CompactCaseCommand_0,
                        BrandingMessages.CompactCaseCommand_1);
        if (!result) {
            return null;
        }

        String dataFileName = PersistenceServicesLocator
                .getPersistenceFileName();
        final IProjectService service = PlatformUI
                .getWorkbench().getService(IProjectService.class);
        final IProject currentProject = service.getActiveProject();
        File projectPath = currentProject.getLocation().toFile();
        String projectName = currentProject.getName();

        // The data file is only rewritten once the project is closed; if the project is still open
        // after the close request, the command stops without touching any file and without
        // reopening anything.
        service.closeProject(currentProject);
        if (currentProject.isOpen()) {
            return null;
        }

        // With project directory P and data file name N, the source is P/N and the compacted copy
        // goes to P/N-tmp; tempFile below names that same path.
        final File sourceDataPath = new File(projectPath.getPath()
                + File.separator + dataFileName);
        final File targetDataPath = new File(sourceDataPath.getPath()
                + TEMP_SUFFIX);

        // Written from inside the anonymous runnable, which cannot assign a plain local boolean;
        // later steps read it to decide whether to rename and which dialog to show.
        final AtomicReference<Boolean> error = new AtomicReference<Boolean>(
                false);
        ApplicationUtil.runWithProgressMonitor(new IRunnableWithProgress() {
            @Override
            public void run(IProgressMonitor monitor)
                    throws InvocationTargetException, InterruptedException {
                IDataAccessServices sourceDAC = null;
                IDataAccessServices targetDAC = null;

                try {
                    // Each store gets its own data access services instance; the target opens a
                    // new file at the -tmp path.
                    sourceDAC = Activator.createDataAccessServices();
                    sourceDAC.open(sourceDataPath.getPath());

                    targetDAC = Activator.createDataAccessServices();
                    targetDAC.open(targetDataPath.getPath());

                    IDataContext sourceDataContext = sourceDAC.getDataContext();
                    IDataContext targetDataContext = targetDAC.getDataContext();

                    Collection<DataSetDescriptor> descriptors = sourceDataContext
                            .getDataSetDescriptors();

                    // The exporter's constructor validates the graph against the source context,
                    // so an inconsistent graph fails here and lands in the catch below.
                    ProjectDataSetsExporter exporter = new ProjectDataSetsExporter(
                            sourceDataContext,
                            new DataSetDependencyGraphProvider(
                                    sourceDataContext, true), null);

                    // Every descriptor in the source is passed, so the new file receives all data
                    // sets plus the external references between them.
                    exporter.export(descriptors, targetDataContext, monitor);
                } catch (Exception e) {
                    log.error(
                            "Error while case compacting. Cannot export visible data sets from source project",
                            e);
                    // A failure only sets the flag; the finally block still closes both stores, so
                    // the files are released before any renaming is attempted.
                    error.set(true);
                    return;
                } finally {
                    if (sourceDAC != null) {
                        sourceDAC.close();
                    }
                    if (targetDAC != null) {
                        targetDAC.close();
                    }
                }
            }
        }, ApplicationUtil.LOGGER_EXCEPTION_HANDLER);

        long sourceFileSize = 0;
        long targetFileSize = 0;

        String originalName = sourceDataPath.getPath();
        File tempFile = new File(originalName + TEMP_SUFFIX);
        File swapFile = new File(originalName + SWAP_SUFFIX);

        try {
            if (!error.get()) {
                // Sizes are read before renaming, while sourceDataPath still holds the original
                // and targetDataPath the compacted copy. The rotation is three renames: compacted
                // -tmp to -swap, original to -tmp, then -swap to the original name, which leaves
                // the old data under -tmp.
                sourceFileSize = sourceDataPath.length();
                targetFileSize = targetDataPath.length();

                // change names
                if (!tempFile.renameTo(swapFile)
                        || !sourceDataPath.renameTo(tempFile)) {
                    // Reached when the compacted file cannot move to -swap or the original cannot
                    // move to -tmp; the conditions short-circuit, so the second rename is only
                    // tried after the first succeeds.
                    log.error("Error while case compacting. Cannot rename data files");
                    error.set(true);
                } else if (!swapFile.renameTo(sourceDataPath)) {
                    log.error("Error while case compacting. Cannot rename data files");
                    // The third rename failed, so no file sits at the original name; the old data,
                    // now at -tmp, is moved back there.
                    error.set(true);
                    // put the original data file back
                    tempFile.renameTo(sourceDataPath);
                }
            }
        } finally {
            // remove not necessary files
            for (File file : new File[] { tempFile, swapFile }) {
                // A leftover is deleted only while a file exists at the original path, so if
                // renaming left nothing there the other copies stay on disk. On success this
                // removes the old, uncompacted data now named -tmp.
                if (file.exists() && sourceDataPath.exists()) {
                    file.delete();
                }
            }

            if (error.get()) {
                MessageDialog.openError(HandlerUtil.getActiveShell(event),
                        Messages.CompactCaseCommand_2,
                        Messages.CompactCaseCommand_3);
            } else {
                // Passes the before and after sizes, formatted by byteCountToDisplaySize, into the
                // branded info message.
                MessageNotification
                        .showInfo(
                                BrandingMessages.CompactCaseCommand_4,
                                NLS.bind(
                                        BrandingMessages.CompactCaseCommand_5,
                                        FileUtils
                                                .byteCountToDisplaySize(sourceFileSize),
                                        FileUtils
                                                .byteCountToDisplaySize(targetFileSize)),
                                HandlerUtil.getActiveShell(event));
            }

            // The project is reopened from the link file named after the project in its own
            // directory, whether or not compaction succeeded.
            service.openExistingProject(
                    projectPath.getPath() + File.separator + projectName + "."
                            + "link", false);
        }

        return null;
    }
}
