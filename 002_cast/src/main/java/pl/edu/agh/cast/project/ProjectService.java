/*
 * Manages the application's active workspace project, from startup loading through opening,
 * converting and closing. The constructor subscribes to the active-project source provider and
 * builds a table of conversion chains from extension registry contributions, keyed by model type.
 * Startup has two phases: preStartup loads the project at the stored location and only records an
 * ActiveProjectState, and postStartup turns that state into dialogs once the GUI exists. Every
 * open path goes through loadExistingProject and then checkCompatibilityAndOpen, which initializes
 * persistence and may upgrade older data sets through tryConvert. The active project field is only
 * written by setActiveProject, which pushes it to the source provider, and sourceChanged records
 * projects reported by that provider as most recently used.
 */
package pl.edu.agh.cast.project;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.InvalidRegistryObjectException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.ui.ISourceProviderListener;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.services.IServiceLocator;
import org.eclipse.ui.services.ISourceProviderService;

import pl.edu.agh.cast.CastApplication;
import pl.edu.agh.cast.command.project.AbstractConversionChain;
import pl.edu.agh.cast.command.project.AbstractConversionLink;
import pl.edu.agh.cast.common.collections.MultiMap;
import pl.edu.agh.cast.data.model.DataSetDescriptor;
import pl.edu.agh.cast.data.model.Type;
import pl.edu.agh.cast.data.persistence.PersistenceServicesLocator;
import pl.edu.agh.cast.preferences.UserPreferences;
import pl.edu.agh.cast.ui.common.notification.MessageNotification;
import pl.edu.agh.cast.ui.dialogs.ProjectStartupDialog;
import pl.edu.agh.cast.ui.util.MessageDialogHelper;
import pl.edu.agh.cast.util.BrandingMessages;
import pl.edu.agh.cast.util.UUID;
import pl.edu.agh.cast.util.WorkspaceUtil;

/**
 * Project management service. Loads the active project on startup and notifies related components
 * about the project change.
 * 
 */
public class ProjectService implements IProjectService, ISourceProviderListener {

	/**
	 * Element and attribute names read by loadConverters from contributions to the
	 * conversion-chain extension point.
	 */
	private static final String CONVERTER = "converter";

	private static final String ID = "id";

	private static final String CONVERTER_ID = "converterId";

	private static final String LINK_CLASS = "linkClass";

	private static final String MODEL_TYPE = "modelType";

	private static final String CONVERTER_CLASS = "converterClass";

	private static final String CONVERSIONCHAIN_ID = "pl.edu.agh.cast.persistence.conversionChain";

	/**
	 * Suffix that isProjectLocationCorrect requires on the name of a project link file.
	 */
	public static final String PROJECT_FILE_EXTENSION = "link";

	private static Logger log = Logger.getLogger(ProjectService.class);

	/**
	 * Null while no project is loaded; only assigned in setActiveProject, so the source provider
	 * always sees the same value.
	 */
	private IProject activeProject;

	/**
	 * Written by loadActiveProject during preStartup and read by postStartup; postStartup and the
	 * cancel path of tryConvert also reset it.
	 */
	private ActiveProjectState state;

	// will be used to access SourceProviderService
	private IServiceLocator serviceLocator;

	private ProjectUtil projectUtil;

	/**
	 * Filled once by loadConverters during construction; a later converter contribution with the
	 * same model type replaces an earlier one. convertDataSet and needsConversion look converters
	 * up by a descriptor's type.
	 */
	private Map<Type, AbstractConversionChain<?>> converterMap = new HashMap<Type, AbstractConversionChain<?>>();

	/**
	 * Only constructor.
	 * 
	 * @param serviceLocator
	 *            The service locator used to access the source provider service.
	 */
	public ProjectService(IServiceLocator serviceLocator) {
		// The locator is needed by setActiveProject on every project change, so a null one is
		// rejected up front.
		if (serviceLocator == null) {
			throw new IllegalArgumentException();
		}

		this.serviceLocator = serviceLocator;
		this.projectUtil = ProjectUtil.getInstance();

		ISourceProviderService sourceProviderService = PlatformUI.getWorkbench().getService(
				ISourceProviderService.class);
		// Assumes the provider registered under this name is a ProjectSourceProvider; any other
		// type makes the cast fail and construction abort.
		ProjectSourceProvider projectSourceProvider = (ProjectSourceProvider) sourceProviderService
				.getSourceProvider("pl.edu.agh.cast.project.active-project");
		projectSourceProvider.addSourceProviderListener(this);

		if (log.isDebugEnabled()) {
			log.debug("ProjectService created.");
		}
		// Registry or reflection failures are wrapped in an unchecked exception, so a service with
		// an incomplete converter table is never created.
		try {
			loadConverters();
		} catch (CoreException | ReflectiveOperationException | SecurityException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Works in two passes so that links may be listed before their converter. The first pass
	 * instantiates every element: those named converter are stored by id and by model type, and
	 * every other element is treated as a link grouped under its converterId. The second pass
	 * attaches each group to the chain with that id. For example, a converter with id a and two
	 * links naming a yields one chain holding both links; a link naming an id with no converter
	 * aborts with a RuntimeException.
	 */
	@SuppressWarnings("unchecked")
	private void loadConverters() throws CoreException, ReflectiveOperationException, SecurityException {
		IConfigurationElement[] elements = Platform.getExtensionRegistry().getConfigurationElementsFor(
				CONVERSIONCHAIN_ID);
		final Map<String, AbstractConversionChain<?>> converterIds = new HashMap<>();
		final MultiMap<String, AbstractConversionLink<?>> linkIds = new MultiMap<>();
		for (IConfigurationElement element : elements) {
			if (element.getName().equals(CONVERTER)) {
				String className = element.getAttribute(CONVERTER_CLASS);
				String id = element.getAttribute(ID);
				AbstractConversionChain<?> converter = (AbstractConversionChain<?>) instantinateClass(className,
						element);
				String modelType = element.getAttribute(MODEL_TYPE);
				converterIds.put(id, converter);
				converterMap.put(Type.fromString(modelType), converter);
			} else {
				String linkClassName = element.getAttribute(LINK_CLASS);
				String converterId = element.getAttribute(CONVERTER_ID);
				AbstractConversionLink<?> link = (AbstractConversionLink<?>) instantinateClass(linkClassName, element);
				linkIds.put(converterId, link);
			}
		}
		// Runs only after all elements are read, because a link's converter may come later in the
		// registry order.
		for (String converterId : linkIds.getMap().keySet()) {
			if (!converterIds.containsKey(converterId)) {
				throw new RuntimeException("Conversion link defined for non-existing converter");
			}
			AbstractConversionChain<?> converter = converterIds.get(converterId);
			for (AbstractConversionLink<?> link : linkIds.get(converterId)) {
				converter.addConversionLink(link);
			}
		}
	}

	/**
	 * Loads the class through the bundle of the plug-in that contributed the element, so classes
	 * from other bundles resolve; the class must have a public no-argument constructor.
	 */
	private Object instantinateClass(String className, IConfigurationElement element) throws ClassNotFoundException,
			InvalidRegistryObjectException, NoSuchMethodException, SecurityException, InstantiationException,
			IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		final Class<?> converterClass = Platform.getBundle(element.getDeclaringExtension().getContributor().getName())
				.loadClass(className);
		final Constructor<?> ctor = converterClass.getConstructor();
		return ctor.newInstance();
	}

	/**
	 * Loads the active project before the Application GUI is shown.
	 */
	public void preStartup() {
		// Only records the outcome in state; no dialogs are shown here because the GUI may not
		// exist yet.
		loadActiveProject();
	}

	/**
	 * Method to be run when the Application GUI has been loaded.
	 */
	public void postStartup() {
		// handles the outcome of loading the active project during pre-startup
		switch (state) {
		case WRONG_LOCATION:
			handleWrongProjectLocationAction(CastApplication.getActiveProjectLocation());
			break;
		case MISSING_PROJECT_FILE:
			handleMissingProjectFile(CastApplication.getActiveProjectLocation());
			break;
		// State becomes LOADED only if the user agrees to reopen the project already in the
		// workspace and opening it raises no CoreException.
		case EXISTS_IN_WORKSPACE:
			if (handleExistingProjectAction(CastApplication.getActiveProjectLocation())) {
				state = ActiveProjectState.LOADED;
			}
			break;
		case NO_PROJECT:
			handleNoProjectAction();
			break;
		// After the warning, INVALID is turned into NO_PROJECT so the invalid location is not
		// reported again.
		case INVALID:
			handleInvalidProjectAction();
			state = ActiveProjectState.NO_PROJECT;
			break;
		// LOADED needs no follow-up, since the project was already made active in preStartup.
		default:
			// nothing to do!
			break;
		}
	}

	/**
	 * Method to be run during the Application GUI shutdown.
	 */
	public void postShutdown() {
		// The result of closing is not checked here; the workspace is saved afterwards whether or
		// not the close succeeded, and a save failure is only logged.
		projectUtil.closeProject(this.getActiveProject());
		try {
			ResourcesPlugin.getWorkspace().save(true, null);
		} catch (CoreException e) {
			log.error(e);
		}
	}

	/**
	 * The project becomes active only if initializing its persistence provider returns a project;
	 * otherwise it is closed and removed from the workspace with its contents left on disk.
	 */
	public void openNewProject(String projectName, IPath location) throws CoreException {
		// creating a project
		IProject project = projectUtil.createProject(projectName, location);

		if (projectUtil.initializePersistenceProvider(project, false) != null) {
			setActiveProject(project);
		} else {
			setActiveProject(null);
			project.close(null);
			project.delete(false, false, null);
		}
	}

	/**
	 * Opens the project whose directory holds the given link file; force lets an existing
	 * workspace project of the same name be replaced. Returns whether a project is active
	 * afterwards.
	 */
	public boolean openExistingProject(String dotLinkFilePath, boolean force) {
		String location = getProjectDirectory(dotLinkFilePath);
		if (location != null) {
			// If the current project cannot be closed, the user keeps working with it, so true is
			// returned and nothing is opened.
			if (!closeProject(this.getActiveProject())) {
				return true;
			}
			try {
				ProjectOpenStatus status = loadExistingProject(location, force);
				switch (status) {
				case LOCKED:
					handleExistingProjectAction(location);
					break;
				case WRONG_PROJECT:
					handleInvalidProjectAction();
					break;
				default:
					break;
				}
			} catch (CoreException e) {
				log.error(e);
				handleWrongProjectLocationAction(location);
			} catch (FileNotFoundException e) {
				log.error(e);
				handleMissingProjectFile(location);
			}
		} else {
			handleWrongProjectLocationAction(dotLinkFilePath);
		}

		if (getActiveProject() != null) {
			return true;
		}
		return false;
	}

	/**
	 * Tries each stored location of the recent entry in order and stops at the first one that
	 * opens. A locked project triggers the reuse question, and a yes counts as opened. Load
	 * exceptions are logged and the next location is tried, so res keeps the last returned status
	 * and stays null if every attempt threw. For example, locations A and B where A has no
	 * description file and B returns WRONG_PROJECT end with WRONG_PROJECT and a question whether
	 * to remove the entry.
	 */
	public ProjectOpenStatus openRecentProject(MostRecentlyUsedProject mrup) {
		ProjectOpenStatus res = null;
		boolean foundSomewhere = false;

		// Mirrors openExistingProject: a project that cannot be closed stays active and the call
		// reports OPENED.
		if (!closeProject(this.getActiveProject())) {
			return ProjectOpenStatus.OPENED;
		}

		for (IPath path : mrup.getLocations()) {
			try {
				res = loadExistingProject(path.toOSString(), false);
				if (res != ProjectOpenStatus.OPENED) {
					if (res == ProjectOpenStatus.LOCKED) {
						// Marks that the project exists, so this entry must not be offered for
						// removal.
						foundSomewhere = true; // do not delete from the MRUP
						if (handleExistingProjectAction(path.toOSString())) {
							res = ProjectOpenStatus.OPENED;
							break;
						}
					}
					continue;
				}
				break; // successfully opened
			} catch (FileNotFoundException e) {
				log.warn("Failed to open project in location " + path.toOSString());
			} catch (CoreException e) {
				log.warn("Failed to open project " + path.toOSString());
			}
		}
		// A locked project the user declined to reopen is left in the list silently; the other
		// failure cases ask whether to drop the entry, and removal is by name.
		if (res != ProjectOpenStatus.OPENED) {
			boolean removeFromMru = false;
			if (res == ProjectOpenStatus.WRONG_PROJECT) {
				removeFromMru = MessageDialogHelper.openWarningQuestion(Display.getCurrent().getActiveShell(),
						BrandingMessages.ProjectUtil_WrongProjectTitle,
						NLS.bind(BrandingMessages.ProjectUtil_WrongProjectMRUMessage, mrup.getName()));
			} else if (res == ProjectOpenStatus.LOCKED) {
				// do nothing
			} else if (!foundSomewhere) {
				removeFromMru = MessageDialogHelper.openWarningQuestion(Display.getCurrent().getActiveShell(),
						BrandingMessages.ProjectStartupDialog_9,
						NLS.bind(BrandingMessages.ProjectStartupDialog_10, mrup.getName()));
			}
			if (removeFromMru) {
				// we should remove this project from MRUP
				UserPreferences.getInstance().removeMRUProject(mrup.getName());
			}
		}
		return res;
	}

	/**
	 * Method that close specified project.
	 * 
	 * @return True if it was possible to close, false otherwise. If false is returned the project was probably opened
	 *         and not saved.
	 */
	public boolean closeProject(IProject project) {
		if (projectUtil.closeProject(project)) {
			setActiveProject(null);
			return true;
		}
		return false;
	}

	/**
	 * Returns currently active (loaded) project.
	 * 
	 * @return Active {@link IProject} or <code>null</code> if no project is active (loaded)
	 */
	public IProject getActiveProject() {
		return activeProject;
	}

	@SuppressWarnings("rawtypes")
	public void sourceChanged(int sourcePriority, Map sourceValuesByName) {
		if (sourceValuesByName.containsKey("pl.edu.agh.cast.project.active-project")) {
			sourceChanged(sourcePriority, "pl.edu.agh.cast.project.active-project",
					sourceValuesByName.get("pl.edu.agh.cast.project.active-project"));
		}
	}

	public void sourceChanged(int sourcePriority, String sourceName, Object sourceValue) {
		// The instanceof check skips null values, so clearing the active project does not add
		// anything to the recent list.
		if ("pl.edu.agh.cast.project.active-project".equals(sourceName) && sourceValue instanceof IProject) {
			IProject project = (IProject) sourceValue;
			UserPreferences.getInstance().registerMostRecentlyUsedProject(project);
		}
	}

	/**
	 * @return The project file extension
	 */
	public String getProjectFileExtension() {
		return PROJECT_FILE_EXTENSION;
	}

	/**
	 * Denotes that no project exists in the provided location.<br/>
	 * <br/>
	 * You probably want to open some project :)
	 */
	private void handleNoProjectAction() {
		// Clears the active project, then either shows the startup dialog when the preference
		// holds the string true, or opens the first recent-project entry. With the dialog disabled
		// and an empty recent list, the application stays without a project.
		setActiveProject(null);
		// checks if to open dialog with options how to continue
		if ((Boolean.toString(true)).equals(UserPreferences.getInstance().getPreference(
				UserPreferences.Pref.SHOW_PROJECT_STARTUP_DIALOG.getValue()))) {
			ProjectStartupDialog projectStartupDialog = new ProjectStartupDialog(CastApplication.getActiveShell(),
					SWT.APPLICATION_MODAL, this);
			// open the dialog with options how to continue
			projectStartupDialog.open();
		}
		// if not to open the dialog check if any MRU project is present
		else if (UserPreferences.getInstance().getMostRecentlyUsedProjects().size() > 0) {
			// open the most recently used project
			MostRecentlyUsedProject mruProject = UserPreferences.getInstance()
					.getMostRecentlyUsedProjects().get(0);
			openRecentProject(mruProject);
		}
	}

	/**
	 * Asks whether to reuse the project already in the workspace at this location. Returns true
	 * once checkCompatibilityAndOpen finishes without a CoreException, and false if the user
	 * declines, ProjectUtil returns no project, or opening fails.
	 */
	private boolean handleExistingProjectAction(String location) {
		boolean res = MessageDialog.openQuestion(CastApplication.getActiveShell(),
				BrandingMessages.ApplicationWorkbenchAdvisor_7,
				NLS.bind(BrandingMessages.ApplicationWorkbenchAdvisor_8, location));
		if (res) {
			IProject project = projectUtil.changeProjectLocation(location);
			if (project != null) {
				try {
					checkCompatibilityAndOpen(project);
					return true;
				} catch (CoreException e) {
					log.error("Failed to open locked project", e);
				}
			}
		}
		return false;
	}

	/**
	 * Opens the project and initializes persistence with true as the second argument. The project
	 * is made active before tryConvert runs and is cleared again when tryConvert returns null. A
	 * null result makes loadExistingProject report WRONG_PROJECT.
	 */
	private IProject checkCompatibilityAndOpen(IProject project) throws CoreException {
		project.open(null);
		IProject targetProject = projectUtil.initializePersistenceProvider(project, true);

		if (targetProject != null) {
			setActiveProject(targetProject);

			IProject converted;
			try {
				converted = tryConvert(project);
			} catch (Exception e) {
				// TODO - do something wise
				throw new RuntimeException(e);
			}
			// A refused or unsupported conversion removes the project from the workspace with its
			// contents left on disk and closes the persistence file opened for it.
			if (converted == null) {
				setActiveProject(null);
				project.close(null);
				project.delete(false, false, null);
				PersistenceServicesLocator.closeFile();
			}
			return converted;
		} else {
			setActiveProject(null);
			project.close(null);
			project.delete(false, false, null);
			return null;
		}
	}

	/**
	 * Denotes that the project folder location wasn't correct.<br/>
	 * <br/>
	 * If you want to open project again - open it somehow, move the project to the desired workspace.
	 */
	private void handleWrongProjectLocationAction(String location) {
		// Each handle method shows its warning and clears the active project, so the source
		// provider reports no project afterwards.
		MessageNotification.showWarn(BrandingMessages.ApplicationWorkbenchAdvisor_3,
				NLS.bind(BrandingMessages.ApplicationWorkbenchAdvisor_4, location), CastApplication.getActiveShell());
		setActiveProject(null);
	}

	/**
	 * Denotes that the project location was ok but the project file wasn't correct.<br/>
	 * <br/>
	 * If you want to open a project again - open it somehow, move the project to the desired workspace.
	 */
	private void handleInvalidProjectAction() {
		MessageNotification.showWarn(BrandingMessages.ProjectUtil_WrongProjectTitle,
				BrandingMessages.ProjectUtil_WrongProjectMessage, CastApplication.getActiveShell());
		setActiveProject(null);
	}

	/**
	 * Denotes that the project file wasn't found in the project file location.<br/>
	 * <br/>
	 * If you want to open a project again - open it somehow and pick the right location.
	 * 
	 * @param location
	 */
	private void handleMissingProjectFile(String location) {
		MessageNotification.showWarn(BrandingMessages.ApplicationWorkbenchAdvisor_3,
				NLS.bind(BrandingMessages.ApplicationWorkbenchAdvisor_9, location), CastApplication.getActiveShell());
		setActiveProject(null);
	}

	/**
	 * The field is written before the provider is updated because the provider receives the value
	 * through getActiveProject.
	 */
	private void setActiveProject(IProject activeProject) {
		this.activeProject = activeProject;

		ISourceProviderService sourceProviderService = serviceLocator
				.getService(ISourceProviderService.class);
		ProjectSourceProvider projectSourceProvider = (ProjectSourceProvider) sourceProviderService
				.getSourceProvider("pl.edu.agh.cast.project.active-project");
		projectSourceProvider.setActiveProject(getActiveProject());
	}

	/**
	 * Maps the stored location to a state for postStartup. No location gives NO_PROJECT, a path
	 * that is not an existing directory gives WRONG_LOCATION, and a load result of OPENED,
	 * WRONG_PROJECT or LOCKED gives LOADED, INVALID or EXISTS_IN_WORKSPACE. For example, an
	 * existing directory without a project description file throws FileNotFoundException and
	 * yields MISSING_PROJECT_FILE.
	 */
	private void loadActiveProject() {
		String activeProjectLocation = CastApplication.getActiveProjectLocation();
		if (activeProjectLocation == null) {
			state = ActiveProjectState.NO_PROJECT;
			return;
		}

		File activeProjectLocationFile = new File(activeProjectLocation);
		if (!activeProjectLocationFile.exists() || !activeProjectLocationFile.isDirectory()) {
			state = ActiveProjectState.WRONG_LOCATION;
			return;
		}

		try {
			// open the actual workspace - handles the case where project
			// exists and is "locked"
			ProjectOpenStatus status = loadExistingProject(activeProjectLocation, false);
			switch (status) {
			case OPENED:
				state = ActiveProjectState.LOADED;
				break;
			case WRONG_PROJECT:
				state = ActiveProjectState.INVALID;
				break;
			default:
				state = ActiveProjectState.EXISTS_IN_WORKSPACE;
				break;
			}
		} catch (CoreException e) {
			state = ActiveProjectState.WRONG_LOCATION;
			log.warn("Project description loading failed", e);
		} catch (FileNotFoundException e) {
			state = ActiveProjectState.MISSING_PROJECT_FILE;
			log.warn("Project descriptor couldn't be found", e);
		}
	}

	/**
	 * Reads the project description file in the given directory and creates the workspace project
	 * from it. A name already in the workspace gives LOCKED unless force is set, in which case the
	 * old entry is removed and recreated. Only an OPENED result goes on to
	 * checkCompatibilityAndOpen, and a null result there turns it into WRONG_PROJECT. Throws
	 * FileNotFoundException when the description file is absent.
	 */
	private ProjectOpenStatus loadExistingProject(String location, boolean force) throws FileNotFoundException,
			CoreException {

		ProjectOpenStatus res = ProjectOpenStatus.OPENED;
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		FileInputStream descriptionStream = new FileInputStream(location + File.separator
				+ IProjectDescription.DESCRIPTION_FILE_NAME);
		IProjectDescription projectDescription;
		try {
			projectDescription = workspace.loadProjectDescription(descriptionStream);
		} finally {
			// The stream is closed even when parsing throws; a failed close is only logged so it
			// cannot hide the parse result.
			try {
				descriptionStream.close();
			} catch (IOException e) {
				log.warn("Failed to close project description stream", e);
			}
		}

		// Projects outside the workspace folder need an explicit location, otherwise the workspace
		// would place them under its own root.
		if (!ProjectUtil.isProjectDirectlyInWorkspace(Path.fromOSString(location)))
			projectDescription.setLocation(Path.fromOSString(location));

		IProject project = workspace.getRoot().getProject(projectDescription.getName());
		if (project.exists()) {
			if (!force) {
				res = ProjectOpenStatus.LOCKED;
			} else {
				project.delete(false, false, null);
				project.create(projectDescription, null);
				res = ProjectOpenStatus.OPENED;
			}
		} else {
			project.create(projectDescription, null);
			res = ProjectOpenStatus.OPENED;
		}
		if (res == ProjectOpenStatus.OPENED) {
			project = checkCompatibilityAndOpen(project);
			if (project == null) {
				return ProjectOpenStatus.WRONG_PROJECT;
			}
		}
		return res;
	}

	/**
	 * Verifies that the dot link file location exists. Also, checks if the file itself looks ok. Does NOT check the
	 * content of the file.
	 * 
	 * @param dotLinkFilePath
	 * @return
	 */
	private boolean isProjectLocationCorrect(String dotLinkFilePath) {

		// Only the file name's suffix and the parent's being a directory are checked; the file's
		// content is not read.
		File dotLinkFile = new File(dotLinkFilePath);
		File projectDirFile = dotLinkFile.getParentFile();

		if (dotLinkFile.exists() && dotLinkFile.getName().endsWith(PROJECT_FILE_EXTENSION)
				&& projectDirFile.isDirectory()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the directory containing the dot link file, or <code>null</code> if the dot link file location isn't
	 * correct.
	 * 
	 * @param dotLinkFilePath
	 * @return
	 */
	private String getProjectDirectory(String dotLinkFilePath) {

		File dotLinkFile = new File(dotLinkFilePath);
		File projectDirFile = dotLinkFile.getParentFile();

		if (isProjectLocationCorrect(dotLinkFilePath)) {
			// Returns the absolute path of the link file's parent, so a file dir/x.link gives the
			// absolute path of dir.
			return projectDirFile.getAbsolutePath();
		} else {
			return null;
		}
	}

	/**
	 * Decides from projectUtil.compareVersions whether the project's data needs upgrading. A
	 * positive difference starts the upgrade path, a negative one shows an unsupported-version
	 * error and returns null, and zero returns the project unchanged. On the upgrade path the
	 * conversion is only scheduled on the UI thread, so this method returns before any data set is
	 * converted.
	 */
	private IProject tryConvert(final IProject project) throws Exception {
		final String projectPath = project.getLocation().toString();

		final List<DataSetDescriptor> descriptors = PersistenceServicesLocator.getProvider().getDataSetDescriptors();
		Map<UUID, DataSetDescriptor> descriptorSet = new HashMap<>();
		for (DataSetDescriptor d : descriptors) {
			descriptorSet.put(d.getId(), d);
		}

		int versionsDiff = projectUtil.compareVersions(project);
		if (versionsDiff > 0) {
			// Declining the backup question returns null, which makes checkCompatibilityAndOpen
			// remove the project from the workspace.
			if (tryCreateBackup(project)) {
				try {
					// This temporary copy is what the cancel path restores if the user aborts the
					// conversion.
					ProjectUtil.createTemporaryProjectBackup(project);
				} catch (IOException e1) {
					// TODO do something wise
					throw new RuntimeException(e1);
				}
				projectUtil.updateProjectProductVersion(project);
				WorkspaceUtil.cleanUpProjectSpace(project);
			} else {
				return null;
			}
			final ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(CastApplication.getActiveShell());
			final IRunnableWithProgress progressMonitorThread = new IRunnableWithProgress() {
				int worked = 0;

				@Override
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					// Each data set counts as one unit of work, so the monitor's total equals the
					// number of descriptors.
					monitor.beginTask(BrandingMessages.ProjectService_ConversionInProgress, descriptors.size());

					for (final DataSetDescriptor descriptor : descriptors) {
						// Cancellation is checked once per data set; a conversion failure is
						// rethrown unchecked and ends the task.
						if (!monitor.isCanceled()) {
							worked++;
							monitor.worked(1);
							// task is executing...
							try {
								convertDataSet(projectPath, descriptor);
							} catch (Exception e) {
								// TODO do something wise
								throw new RuntimeException(e);
							}
						} else {
							// The progress dialog runs this task on a separate thread, so cleanup
							// that touches the workspace and opens dialogs is posted back to the
							// display thread.
							Display.getDefault().asyncExec(new Runnable() {
								@Override
								public void run() {
									try {
										// Name and location are read before the project is
										// deleted, since the restore needs them afterwards.
										String projectName = project.getName();
										IPath projectPath = project.getLocation();
										WorkspaceUtil.cleanUpProjectSpace(project);
										project.close(null);
										project.delete(true, null);

										ProjectUtil.restoreTemporaryProjectBackup(projectName, projectPath.toString());
										ProjectUtil.deleteTemporaryProjectBackup(project);
										// After restoring the backup the application behaves as if
										// no project had been found, offering the startup dialog
										// or the most recent project.
										state = ActiveProjectState.NO_PROJECT;
										handleNoProjectAction();
									} catch (IOException e) {
										// TODO do something wise
										throw new RuntimeException(e);
									} catch (CoreException e) {
										throw new RuntimeException(e);
									}
								}
							});
							break;
						}
					}

					// cancelled or not, report remaining work done to clean up
					monitor.worked(descriptors.size() - worked);
					monitor.done();
				}
			};

			final Runnable outerConversionThread = new Runnable() {
				@Override
				public void run() {
					try {
						// Runs the task forked and cancelable, which lets the cancel check in the
						// loop see the user's request.
						progressDialog.run(true, true, progressMonitorThread);
					} catch (InvocationTargetException | InterruptedException e) {
						// TODO do something wise
						throw new RuntimeException(e);
					}
				}
			};
			// Conversion is only scheduled when needsConversion says the data requires it; the
			// version update and cleanup above have already happened either way.
			if (needsConversion(descriptors)) {
				Display.getDefault().asyncExec(outerConversionThread);
			}
		} else if (versionsDiff < 0) {
			MessageDialog.openError(CastApplication.getActiveShell(),
					BrandingMessages.ProjectService_NotSupportedVersionErrorTitle,
					BrandingMessages.ProjectService_NotSupportedVersionErrorDescription);
			return null;
		}
		return project;
	}

	/**
	 * Returns false when the user cancels or chooses a backup that fails; choosing no, or any
	 * other answer besides yes and cancel, continues without a backup.
	 */
	private boolean tryCreateBackup(IProject project) throws IOException {
		MessageBox dialog = new MessageBox(CastApplication.getActiveShell(),
				SWT.ICON_QUESTION | SWT.YES | SWT.NO | SWT.CANCEL);
		dialog.setText(BrandingMessages.ProjectService_ConversionNeeded);
		dialog.setMessage(BrandingMessages.ProjectService_ConversionMessage);
		int backupQuestionAnswer = dialog.open();

		if (backupQuestionAnswer == SWT.YES) {
			boolean backupCreated = ProjectUtil.createProjectBackup(project);
			if (!backupCreated) {
				return false;
			}
		} else if (backupQuestionAnswer == SWT.CANCEL) {
			return false;
		}
		return true;
	}

	@SuppressWarnings("unchecked")
	private void convertDataSet(String projectPath, DataSetDescriptor descriptor) throws Exception {
		// Data sets whose type has no registered converter are skipped. The chain's dataset
		// location is joined to the project path with a slash, so a project at w/p with location
		// data gives w/p/data.
		AbstractConversionChain<?> converter = converterMap.get(descriptor.getType());
		if (converter != null) {
			String location = String.format("%s/%s", projectPath, converter.getDatasetLocation());
			// A directory is scanned one level deep and each entry is filtered by extension;
			// otherwise the joined path itself is treated as the only file.
			if (Files.isDirectory(Paths.get(location))) {
				for (String fileName : fileList(location)) {
					convertIfProperExtension(converter, fileName, descriptor);
				}
			} else {
				convertIfProperExtension(converter, location, descriptor);
			}

		}
	}

	@SuppressWarnings("unchecked")
	private void convertIfProperExtension(AbstractConversionChain<?> converter, String fileName,
			DataSetDescriptor descriptor) throws Exception {
		// The extension test is a plain suffix match on the path. An IOException for one file is
		// logged and the next file is still converted, while any other exception propagates to the
		// progress task.
		if (fileName.endsWith(converter.getFileExtension())) {
			try {
				//this casting is harmless. I have zero influence on that generics
				((AbstractConversionChain<Object>) converter).convert(Paths.get(fileName), descriptor);
			} catch (IOException e) {
				log.error("Failed to convert one of the files " + e.getMessage());
			}
		}
	}

	/**
	 * Decides using the first descriptor that has a registered converter.
	 */
	private boolean needsConversion(Collection<DataSetDescriptor> ds) {
		// Only the first descriptor with a registered converter is consulted; an empty collection,
		// or one without any registered type, returns false.
		for (final DataSetDescriptor descriptor : ds) {
			AbstractConversionChain<?> converter = converterMap.get(descriptor.getType());
			if (converter != null) {
				return converter.needsConvertion(descriptor);
			}
		}
		return false;
	}

	/**
	 * Lists the direct entries of a directory as path strings. An IOException ends the listing
	 * quietly and returns whatever was collected, possibly nothing, so a failed scan converts no
	 * files.
	 */
	private static List<String> fileList(String directory) {
		List<String> fileNames = new ArrayList<String>();
		try (DirectoryStream<java.nio.file.Path> directoryStream = Files.newDirectoryStream(Paths.get(directory))) {
			for (java.nio.file.Path path : directoryStream) {
				fileNames.add(path.toString());
			}
		} catch (IOException ex) {}
		return fileNames;
	}
}
