/*
 * Copies a user-chosen subset of the active project's data sets into a newly created project. A
 * dependency graph of the current data context is built once and serves two uses. The wizard shows
 * it so the user can pick data sets, and ProjectDataSetsExporter uses it to write those picks,
 * plus the external references among them, into a new data file. The user then names and places
 * the new project. A background run performs the export, creates the project and copies the
 * resource file and directory. Afterwards the project is closed and removed from the workspace,
 * and it is reopened only if nothing failed and the wizard asked to switch.
 */
package pl.edu.agh.cast.project.exporter.command;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

import pl.edu.agh.cast.Activator;
import pl.edu.agh.cast.data.model.DataSetDescriptor;
import pl.edu.agh.cast.data.model.IDataContext;
import pl.edu.agh.cast.data.persistence.IDataAccessServices;
import pl.edu.agh.cast.data.persistence.PersistenceServicesLocator;
import pl.edu.agh.cast.project.IProjectService;
import pl.edu.agh.cast.project.ProjectUtil;
import pl.edu.agh.cast.project.exporter.ProjectDataSetsExporter;
import pl.edu.agh.cast.project.exporter.dependency.graph.DataSetDependencyGraphProvider;
import pl.edu.agh.cast.project.exporter.dialog.ExportProjectWizard;
import pl.edu.agh.cast.project.exporter.util.BrandingMessages;
import pl.edu.agh.cast.ui.dialogs.CreateProjectDialog;
import pl.edu.agh.cast.ui.util.ApplicationUtil;

/**
 * Exports user-selected data sets of the active {@link IProject} into a new
 * project.
 * 
 */
public class ExportCaseCommand extends AbstractHandler {

    private static Logger log = Logger.getLogger(ExportCaseCommand.class);

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        final IProjectService projectService = PlatformUI
                .getWorkbench().getService(IProjectService.class);
        // This context is both the basis of the dependency graph and the export source.
        final IDataContext dataContext = PersistenceServicesLocator
                .getDataContext();
        final Map<DataSetDescriptor, Collection<DataSetDescriptor>> dependencyGraph = new DataSetDependencyGraphProvider(
                dataContext, true).constructDependencyGraph(null);

        // A null graph ends the command before any dialog appears.
        if (dependencyGraph == null) {
            return null;
        }

        // The same graph instance is later handed to the exporter, so the exporter's checks run
        // against the graph the choices were made from.
        ExportProjectWizard wizard = new ExportProjectWizard(dependencyGraph);
        WizardDialog dialog = new WizardDialog(
                HandlerUtil.getActiveShell(event), wizard);
        // create() builds the shell, so it has to come before getShell(); the title is bound to
        // the active project's name.
        dialog.create();
        dialog.getShell().setText(
                NLS.bind(BrandingMessages.ExportCaseCommand_dialogTitle,
                        projectService.getActiveProject().getName()));
        dialog.getShell().setSize(600, 600);
        int status = dialog.open();
        // Cancelling the wizard ends the command with nothing created on disk.
        if (status == WizardDialog.CANCEL) {
            return null;
        }

        // Copied into a HashSet because export calls contains for every dependent of every
        // selected descriptor; any duplicates collapse.
        final Set<DataSetDescriptor> descriptors = new HashSet<DataSetDescriptor>(
                wizard.getSelectedDescriptors());

        CreateProjectDialog cpd = new CreateProjectDialog(
                HandlerUtil.getActiveWorkbenchWindow(event).getShell());
        // Offers the workspace location as the default parent directory.
        cpd.setLocation(Platform.getLocation().toOSString());
        cpd.open("");
        if (cpd.wasCancelled()) {
            return null;
        }

        // The escaped name is used both as the project name and as the new directory: location L
        // and name N give the directory L/N.
        final String projectName = ProjectUtil.getInstance().escapeName(
                cpd.getName());
        final IPath path = Path.fromOSString(
                cpd.getLocation() + '/').append(projectName);
        // The directory has to exist before the data file inside it is opened.
        path.toFile().mkdirs();

        // Set by the background run on any failure; it decides whether the new project is opened
        // at the end.
        final AtomicReference<Boolean> interupted = new AtomicReference<Boolean>(
                false);
        ApplicationUtil.runWithProgressMonitor(new IRunnableWithProgress() {
            @Override
            public void run(IProgressMonitor progressMonitor)
                    throws InvocationTargetException, InterruptedException {
                IProject project = null;
                IDataAccessServices targetDAS = null;
                try {
                    // The new data file gets the same file name as the current project's
                    // persistence file.
                    final File outputPath = new File(path.toOSString()
                            + File.separator
                            + PersistenceServicesLocator
                                    .getPersistenceFileName());
                    targetDAS = Activator.createDataAccessServices();
                    targetDAS.open(outputPath.getPath());

                    // Reuses the graph built before the wizard rather than recomputing it.
                    ProjectDataSetsExporter exporter = new ProjectDataSetsExporter(
                            dataContext, dependencyGraph);

                    exporter.export(descriptors, targetDAS.getDataContext(),
                            progressMonitor);

                    ProjectUtil projectUtil = ProjectUtil.getInstance();
                    // The project is only created after the export has finished without throwing.
                    project = projectUtil.createProject(projectName, path);

                    // copy resources data file
                    String currentProjectPath = projectService
                            .getActiveProject().getLocation().toOSString();
                    String sourceDataFile = currentProjectPath
                            + File.separator
                            + "resources.data";
                    String targetDataFile = path.toOSString() + File.separator
                            + "resources.data";
                    // Files.copy without REPLACE_EXISTING throws if the target exists, which goes
                    // through the failure path below. A project that never stored a resource has
                    // no such file and no resources directory, so there is nothing to copy.
                    if (Files.exists(Paths.get(sourceDataFile))) {
                        Files.copy(Paths.get(sourceDataFile),
                                Paths.get(targetDataFile));
                    }

                    // copy resources directory
                    String sourceResourcesDir = currentProjectPath
                            + File.separator + ".resources";
                    String targetResourcesDir = path.toOSString()
                            + File.separator + ".resources";
                    // The resources directory is copied only if it exists; copyDirectory creates
                    // the target directory.
                    if (Files.isDirectory(Paths.get(sourceResourcesDir))) {
                        FileUtils.copyDirectory(
                                Paths.get(sourceResourcesDir).toFile(),
                                Paths.get(targetResourcesDir).toFile());
                    }
                } catch (Exception e) {
                    // Any failure in export, project creation or copying sets the flag and shows
                    // an error dialog, which is posted synchronously to the UI thread because this
                    // code runs under the progress runner.
                    log.fatal("Failed to export casse.", e);
                    interupted.set(true);
                    ApplicationUtil.runInUIThreadSync(new Runnable() {

                        @Override
                        public void run() {
                            MessageDialog.openError(Display.getCurrent()
                                    .getActiveShell(),
                                    BrandingMessages.ExportCaseCommand_9,
                                    BrandingMessages.ExportCaseCommand_10);
                        }
                    }, ApplicationUtil.LOGGER_EXCEPTION_HANDLER);
                    return;
                } finally {
                    // Runs on success as well as failure: the created project is closed and then
                    // deleted from the workspace with deleteContent false, so its files stay on
                    // disk for the later reopen.
                    if (project != null) {
                        try {
                            project.close(null);
                            project.delete(false, false, null);
                        } catch (CoreException e) {
                            log.fatal("Failed to close project.", e);
                        }
                    }
                    // The target store is closed in every case, after the export and the copies.
                    if (targetDAS != null) {
                        targetDAS.close();
                    }
                }

            }
        }, ApplicationUtil.LOGGER_EXCEPTION_HANDLER);

        // Opened from the link file path in the new directory only when nothing failed and the
        // wizard's switch option was chosen; otherwise the exported files stay on disk without
        // being opened.
        if (!interupted.get() && wizard.isSwitchToNewProject()) {
            projectService.openExistingProject(
                    path.toString() + File.separator + projectName + "."
                            + "link", false);
        }

        return null;
    }
}
