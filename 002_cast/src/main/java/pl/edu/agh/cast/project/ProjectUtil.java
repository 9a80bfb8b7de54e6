/*
 * Manages the application's Eclipse workspace projects: it creates and opens them with per-project
 * preferences (display name, id, product version), moves or removes them, and closes them along
 * with their editors and persistence file. On open it prepares the persistence file, converting it
 * after a compatibility check when needed. Properties live in the project-scope preference node
 * used by getProperty and setProperty, which the other methods build on. Static helpers copy a
 * project's directory to and from a backup in the temporary directory, keyed by project name.
 */
package pl.edu.agh.cast.project;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.DirectoryNotEmptyException;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Version;
import org.osgi.service.prefs.BackingStoreException;

import pl.edu.agh.cast.CastApplication;
import pl.edu.agh.cast.backup.BackupUtil;
import pl.edu.agh.cast.common.IProgressStatusMonitor;
import pl.edu.agh.cast.common.StringConstants;
import pl.edu.agh.cast.data.model.PersistenceException;
import pl.edu.agh.cast.data.persistence.CompatibilitySummary;
import pl.edu.agh.cast.data.persistence.IVersionManager;
import pl.edu.agh.cast.data.persistence.PersistenceReport;
import pl.edu.agh.cast.data.persistence.PersistenceServicesLocator;
import pl.edu.agh.cast.preferences.UserPreferences;
import pl.edu.agh.cast.ui.common.notification.MessageNotification;
import pl.edu.agh.cast.ui.dialogs.CreateProjectDialog;
import pl.edu.agh.cast.ui.dialogs.ProjectCompatibilityDialog;
import pl.edu.agh.cast.ui.util.AdaptedProgressMonitor;
import pl.edu.agh.cast.ui.util.ApplicationUtil;
import pl.edu.agh.cast.util.FileUtil;
import pl.edu.agh.cast.util.Messages;
import pl.edu.agh.cast.util.WorkspaceUtil;

public final class ProjectUtil {

	/**
	 * Extension appended to the persistence file path when converting in place, giving the
	 * temporary target that later replaces the original.
	 */
	private static final String TMP = "tmp";

	private static Logger log = Logger.getLogger(ProjectUtil.class);

	private static final String DOT = ".";
	
	public static final String[] PROJECT_BAD_CHARS = { "\\", "/", ":", "*",
			"?", "<", ">", "\"", "|", ",", DOT };
	
	/**
	 * Joins two strings with a slash, e.g. "ws" and "case" give ws/case.
	 */
	public static final String LOCATION_FORMAT = "%s/%s"; 

	public static final String PROJECT_DISPLAY_NAME_PROPERTY = "project.displayName";

	public static final String PROJECT_ID_PROPERTY = "project.id";

	public static final String PRODUCT_VERSION_PROPERTY = "product.version";

	/**
	 * Initialization-on-demand holder: INSTANCE is created the first time getInstance touches this
	 * class, and class loading guarantees that happens once.
	 */
	private static class ProjectUtilHolder {

		static private final ProjectUtil INSTANCE = new ProjectUtil();

	}

	private ProjectUtil() {
		// constructor suppression
	}

	public static ProjectUtil getInstance() {
		return ProjectUtilHolder.INSTANCE;
	}

	// TODO move properties manipulation methods away from this class
	public String getProperty(IProject project, String propertyId) {
		// Reads from the project-scope node pl.edu.agh.cast.core; the null default means a missing
		// property comes back as null, which createProject treats as unset.
		ProjectScope ps = new ProjectScope(project);
		return ps.getNode("pl.edu.agh.cast.core").get(propertyId, null);
	}

	public void setProperty(IProject project, String propertyId, String value) {
		ProjectScope ps = new ProjectScope(project);
		IEclipsePreferences node = ps.getNode("pl.edu.agh.cast.core");
		node.put(propertyId, value);
		// Flushing writes the node to the project's preference store; if that fails the error is
		// only logged and the caller is not told.
		try {
			node.flush();
		} catch (BackingStoreException e) {
			Logger.getLogger(ProjectUtil.class).error(
					"Failed to save property " + propertyId, e);
		}
	}

	public String getDisplayName(IProject project) {
		String displayName = getProperty(project, PROJECT_DISPLAY_NAME_PROPERTY);
		// An unset or empty display name falls back to the workspace project name.
		if (displayName == null || displayName.length() <= 0) {
			displayName = project.getName();
		} 
		return displayName;
	}

	public void setDisplayName(IProject project, String name) {
		// The recently used entry in user preferences is renamed before the project property
		// changes.
		UserPreferences.getInstance().changeMostRecentlyProjectName(project,
				name);
		setProperty(project, PROJECT_DISPLAY_NAME_PROPERTY, name);
	}

	public String escapeName(String name) {
		String result = "";
		// A null name yields the empty string.
		if (name != null) {
			// Backslash, slash, question mark and colon become underscores, e.g. "a/b:c" becomes
			// "a_b_c"; the result is then resolved to an absolute URI path and cut to its last
			// segment.
			String r = name.replaceAll("[\\\\//?:]", "_");
			result = new File(r).toURI().getPath();
			// A URI for an existing directory ends in a slash, which is dropped so the
			// last-segment cut below does not give an empty string.
			if (result.lastIndexOf('/') == result.length() - 1) {
				result = result.substring(0, result.length() - 1);
			}
			result = result.substring(result.lastIndexOf('/') + 1);
		}
		return result;
	}

	public static boolean isProjectDirectlyInWorkspace(IPath location) {
		// True only when the workspace root is a prefix and the location has exactly one more
		// segment, e.g. root /ws with /ws/case gives 1 == 2 - 1, while /ws/a/case gives 1 != 2.
		if (Platform.getLocation().isPrefixOf(location)
				&& (Platform.getLocation().matchingFirstSegments(location) == location
						.segmentCount() - 1)) {
			return true;
		}
		return false;
	}

	public IProject createProject(String projectName, IPath location)
			throws CoreException {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IProjectDescription pd = workspace.newProjectDescription(projectName);
		// No location, or one directly under the workspace root, becomes a null location so the
		// workspace default is used; any other location is set explicitly.
		if (Platform.getLocation() != null && location != null
				&& !isProjectDirectlyInWorkspace(location)) {
			pd.setLocation(location);
		} else {
			pd.setLocation(null);
		}
		IProject project = workspace.getRoot().getProject(projectName);
		// Setup runs only for a project new to the workspace; an existing one is just opened below
		// if closed. Each property is written only when missing, so values already in the
		// project's preference files survive.
		if (!project.exists()) {
			project.create(pd, null);
			project.open(null);
			if (getProperty(project, PROJECT_DISPLAY_NAME_PROPERTY) == null) {
				setDisplayName(project, projectName);
			}
			if (getProperty(project, PROJECT_ID_PROPERTY) == null) {
				setProperty(project, PROJECT_ID_PROPERTY, generateProjectId());
			}
			if (getProperty(project, PRODUCT_VERSION_PROPERTY) == null) {
				updateProjectProductVersion(project);
			}
			// An empty marker file named after the project with a .link extension is created, e.g.
			// project case1 gets case1.link.
			String dummyFileName = projectName + DOT + "link";
			IFile dummyFile = project.getFile(dummyFileName);
			dummyFile.create(new ByteArrayInputStream(new byte[0]), true, null);

			init(project);

		}
		if (!project.isOpen()) {
			project.open(null);
		}
		return project;
	}

	public void updateProjectProductVersion(IProject project) {
		setProperty(project, PRODUCT_VERSION_PROPERTY, WorkspaceUtil
				.getCurrentProductVersion());
	}
	
	/**
	 * Looks up the project by name alone and deletes it with force set.
	 */
	public void removeProject(String projectName, IPath location)
			throws CoreException {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IProjectDescription pd = workspace.newProjectDescription(projectName);
		if (Platform.getLocation() != null && location != null
				&& !isProjectDirectlyInWorkspace(location)) {
			pd.setLocation(location);
		} else {
			pd.setLocation(null);
		}
		IProject project = workspace.getRoot().getProject(projectName);
		project.delete(true, null);
	}
	
	/**
	 * @param project
	 * @return
	 * 		0 if versions match
	 * 		a positive value if project version is older or unknown
	 * 		a negative value if project version is newer
	 */
	public int compareVersions(IProject project) {
		String projectProductVersionStr = getProperty(project,
				PRODUCT_VERSION_PROPERTY);
		String currentProductVersionStr = WorkspaceUtil
				.getCurrentProductVersion();

		// A project with no stored version counts as older, giving 1.
		if (projectProductVersionStr == null) {
			return 1;
		}

		// Both strings are parsed as OSGi versions, so a malformed one throws
		// IllegalArgumentException; e.g. project 1.2.0 with current 1.3.0 gives a positive value.
		Version projectProductVersion = new Version(projectProductVersionStr);
		Version currentProductVersion = new Version(currentProductVersionStr);
	
		return currentProductVersion.compareTo(projectProductVersion);
	}

	
	/**
	 * Re-registers the project whose .project file sits in the directory newLocation under that
	 * location and returns it, or returns null after logging when the file can't be read or the
	 * workspace rejects the change.
	 */
	IProject changeProjectLocation(String newLocation){
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		try {
			IProjectDescription projectDescription;
			try (FileInputStream projectFileStream = new FileInputStream(newLocation + File.separator + ".project")) {
				projectDescription = workspace.loadProjectDescription(projectFileStream);
			}
			IProject project = workspace.getRoot().getProject(projectDescription.getName());
						
			// A directory directly under the workspace root keeps the loaded description's
			// location; only other directories get an explicit one.
			if (!isProjectDirectlyInWorkspace(Path.fromOSString(newLocation))) {
				projectDescription.setLocation(Path.fromOSString(newLocation));
			}
			
			// The old entry is removed without deleting contents and without force, then recreated
			// from the loaded description; create leaves the project closed.
			project.delete(false, false, null);			
			project.create(projectDescription, null);
			
			log.info("Project "+ projectDescription.getName() +" moved to "+ newLocation);			
			
			return project;
		} catch (FileNotFoundException e) {
			log.error("FileNotFoundException",e);
		} catch (IOException e) {
			log.error("IOException",e);
		} catch (CoreException e) {
			log.error("CoreExcepton",e);
		}
		return null;
	}
	
	/**
	 * Returns false only when closing the editors is cancelled; a null project, a successful close
	 * or a logged CoreException all return true.
	 */
	boolean closeProject(IProject project) {
		if(project!=null) {
			// close editors of the project first
			if((PlatformUI.getWorkbench().getActiveWorkbenchWindow()!= null ) && !PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getActivePage()
					.closeAllEditors(true)) {
				return false;
			}
			try {
				// The project is closed and removed from the workspace with its files kept, then
				// the persistence file is closed; a failure in the first two steps skips closing
				// that file.
				project.close(null);
				project.delete(false, false, null);
				PersistenceServicesLocator.closeFile();
			} catch (CoreException e) {
				log.error("Failed to close project", e);
			}
		}
		return true;
	}
	
	/**
	 * Prepares the persistence file of a project being opened and returns the project to use from
	 * then on. That is the same project, a new one when the user converts into a new case, or null
	 * when the data is not convertible, the user cancels or the persistence layer fails.
	 */
	IProject initializePersistenceProvider(IProject project,
			boolean checkCompatibility) throws CoreException {
		
		IProject targetProject = project;
		try {

			final IVersionManager versionManager = PersistenceServicesLocator
					.getVersionManager();
			// The compatibility check runs only when requested and a version manager is available;
			// otherwise the file is opened as is.
			if (checkCompatibility && versionManager != null) {
				IFile configFile = project.getFile(PersistenceServicesLocator
						.getPersistenceFileName());

				String sourceFilePath = configFile.getLocation().toOSString();
				versionManager.open(sourceFilePath);
				final CompatibilitySummary compatSummary = versionManager
						.checkCompatibility();
				// Non-convertible data stops opening after an error dialog.
				if (!compatSummary.isProjectConvertible()) {
					CastApplication.errorDialog(
							Messages.ProjectUtil_CompatibilityError,
							Messages.ProjectUtil_NotSupported);
					return null;
				} else if (compatSummary.getConvertibleDataSets().length > 0
						|| compatSummary.getUnsupportedDataSets().length > 0) {
					// pair data sets before new dialog
					compatSummary.getCompatibleDataSets();// forces compat data
															// sets scan
					versionManager.pairDataSets(compatSummary);
					versionManager.pairDataSets(compatSummary);
					// When some data sets are convertible or unsupported, the user reviews them in
					// this dialog; if all are compatible, no dialog is shown and the file is
					// opened directly.
					ProjectCompatibilityDialog dialog = new ProjectCompatibilityDialog(
							CastApplication.getActiveShell(), compatSummary);
					versionManager.pairDataSets(compatSummary);

					if (dialog.open() != ProjectCompatibilityDialog.OK) {
						return null;
					}
					// read results of user operation, currently only whether to
					// convert to new file or to new case
					versionManager.pairDataSets(compatSummary);

					final String targetFilePath;
					// The user's choice in the dialog picks the conversion target: a new project
					// or a temporary file next to the original.
					if (compatSummary.getCreateNewCase()) {
						// create project file and new directory in
						// a location selected by user
						CreateProjectDialog cpd = new CreateProjectDialog(
								CastApplication.getActiveShell());
						cpd.setLocation(Platform.getLocation().toOSString());
						cpd.open("");
						if (cpd.wasCancelled()) {
							return null;
						}
						final String projectName = getInstance().escapeName(
								cpd.getName());
						// The new case directory is the chosen parent plus the escaped name, e.g.
						// /home/u/cases and a/b give /home/u/cases/a_b, created before the project
						// is registered there.
						IPath location = Path.fromOSString(cpd.getLocation()
								+ File.separatorChar);
						location = location.append(projectName);
						location.toFile().mkdirs();

						// The original project is closed and removed from the workspace with its
						// files left on disk; createProject then sets up the new one and fills in
						// missing properties.
						project.close(null);
						project.delete(false, false, null);
						targetProject = createProject(projectName, location);

						configFile = targetProject
								.getFile(PersistenceServicesLocator
										.getPersistenceFileName());
						targetFilePath = configFile.getLocation()
								.toOSString();
					} else {
						// In-place conversion writes to the same path plus .tmp, e.g. a file named
						// data converts into data.tmp.
						targetFilePath = configFile.getLocation()
								.addFileExtension(TMP).toOSString();
					}
					// just perform data sets conversion
					versionManager.pairDataSets(compatSummary);

					// Conversion runs under a progress monitor adapted to the persistence layer's
					// monitor type; its exceptions are handed to
					// ApplicationUtil.LOGGER_EXCEPTION_HANDLER.
					ApplicationUtil.runWithProgressMonitorInUIThread(
							new IRunnableWithProgress() {
								public void run(IProgressMonitor monitor)
										throws InvocationTargetException,
										InterruptedException {
									IProgressStatusMonitor adaptedMonitor = new AdaptedProgressMonitor(
											monitor);
									versionManager.convertDataSource(
											compatSummary, targetFilePath,
											adaptedMonitor);
								}
							}, ApplicationUtil.LOGGER_EXCEPTION_HANDLER, true);

					// For in-place conversion the converted .tmp file takes over the original's
					// name.
					if (!compatSummary.getCreateNewCase()) {
						File sourceFile = new File(sourceFilePath);
						sourceFile.delete();
						File targetFile = new File(targetFilePath);
						targetFile.renameTo(sourceFile);
					}

				}
			} else if (checkCompatibility) {
				log.warn("VersionManager is unavailable. Cannot check project compatibility.");
			}

			// open file even if can not be modified
			IFile configFile = targetProject.getFile(
					PersistenceServicesLocator.getPersistenceFileName());
			String filePath = configFile.getLocation().toOSString();
			boolean readOnly = PersistenceServicesLocator.openFile(filePath);
			// A read-only file only triggers a warning; opening continues.
			if (readOnly)  {
				MessageNotification.showWarn(Messages.ProjectUtil_0,
						NLS.bind(Messages.ProjectUtil_1, filePath),
						Display.getCurrent().getActiveShell());
			}
			PersistenceReport report = PersistenceServicesLocator.getProvider().getPersistenceReport();
			// Files the provider failed to load are listed one per line after a leading newline,
			// each prefixed with a dash, e.g. failures a and b give "-a" and "-b" lines.
			if(couldNotLoadAllProjectFiles(report)) {
				StringBuilder builder = new StringBuilder(StringConstants.NEW_LINE);
				for(java.nio.file.Path path : report.getFailedElements()) {
					builder.append("-").append(path.toString()).append(StringConstants.NEW_LINE); //$NON-NLS-1$
				}
				MessageDialog.openWarning(CastApplication.getActiveShell(), Messages.ProjectUtil_FilesNotLoaded, Messages.ProjectUtil_FilesNotLoadedMessage+builder.toString());
			}
		} catch (PersistenceException e) {
			// Persistence failures are logged with project name, location and file name, shown
			// with the project name bound into the message, and end in null.
			log.error(NLS
					.bind("Persistence provider initialization failed. Project: {0} ({1}).\r\nfile: {2}",
							new Object[] { targetProject.getName(), targetProject.getLocation()
									.toOSString(), PersistenceServicesLocator
									.getPersistenceFileName() }), e);
			MessageDialog.openWarning(CastApplication.getActiveShell(), "", NLS
					.bind(e.getMessage(), targetProject.getName()));
			return null;
		}
		return targetProject;
	}
	
	private boolean couldNotLoadAllProjectFiles(
			PersistenceReport report) {
		// True only for a non-null report with at least one failed element.
		if (report == null || report.getFailedElements().size() <= 0) {
			return false;
		} else {
			return true;
		}
	}

	private void init(IProject project) throws CoreException {
		// Assigns a generated id only when the project has none.
		String id = getProperty(project, PROJECT_ID_PROPERTY);
		if (id == null) {
			id = generateProjectId();
			setProperty(project, PROJECT_ID_PROPERTY, id);
		}
	}

	public static boolean createProjectBackup(IProject project)
			throws IOException {
		String projectPath = project.getLocation().toString();
		String projectName = project.getName();
		// Also runs before the workbench window exists (a project checked at startup).
		return BackupUtil.performDirectoryBackupSetUpByUser(CastApplication.getActiveShell(), projectPath, projectName);
	}
	
	/**
	 * Same as createProjectBackup, but it takes the shell from the active workbench window, so a
	 * window must be open.
	 */
	public static boolean createProjectBackupSetByUser(IProject project) throws IOException {
		String projectPath = project.getLocation().toString();
		String projectName = project.getName();
		return BackupUtil.performDirectoryBackupSetUpByUser(PlatformUI.getWorkbench().
				getActiveWorkbenchWindow().getShell(), projectPath, projectName);
	}
	
	public static void createTemporaryProjectBackup(IProject project) throws IOException {
		String projectPath = project.getLocation().toString();
		String projectName = project.getName();

		// The folder named after the project in the temp dir, e.g. "/tmp" and "case1" give
		// "/tmp/case1".
		String backupPath = new File(FileUtil.getTempDirPath(), projectName).getPath();
		
		// A leftover non-empty backup directory is deleted and the copy retried once; a second
		// failure propagates.
		try {
			BackupUtil.performDirectoryBackup(projectPath, backupPath);
		} catch (DirectoryNotEmptyException e) {
			FileUtils.deleteDirectory(new File(backupPath));
			BackupUtil.performDirectoryBackup(projectPath, backupPath);
		}
		
	}
	
	public static void restoreTemporaryProjectBackup(String projectName, String projectPath) throws IOException {
		// The project directory is deleted before the copy in the temporary directory is copied
		// back, so a backup made under the same project name is expected.
		FileUtils.deleteDirectory(new File(projectPath));
		
		BackupUtil.performDirectoryBackup(new File(FileUtil.getTempDirPath(), projectName).getPath(), projectPath);
		
	}
	
	public static void deleteTemporaryProjectBackup(IProject project) throws IOException {
		// Removes the backup that createTemporaryProjectBackup made for this project name.
		String backupPath = new File(FileUtil.getTempDirPath(), project.getName()).getPath();
		FileUtils.deleteDirectory(new File(backupPath));
	}
	
	private static String generateProjectId() {
		// Ids come from the current time in milliseconds, e.g. 12345 gives CAST_project_12345.
		return "CAST_project_" + System.currentTimeMillis();
	}
}
