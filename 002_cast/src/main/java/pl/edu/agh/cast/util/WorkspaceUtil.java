/*
 * Maintains the product's Eclipse workspace: it backs the workspace up through a user-configured
 * backup, wipes plugin metadata, deletes derived project resources, and records or compares the
 * product version in user preferences. The metadata cleanup walks the static ResourceNode tree,
 * which names what survives under .metadata/.plugins. At each level, clearPluginData deletes every
 * entry not named in the current list, then descends into the kept directories.
 * checkIfDifferentVersion reports a difference until storeProductVersion has saved a value equal
 * to the current bundle version.
 */
package pl.edu.agh.cast.util;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

import pl.edu.agh.cast.backup.BackupUtil;
import pl.edu.agh.cast.preferences.UserPreferences;
import pl.edu.agh.cast.resources.IProjectResourceService;

public class WorkspaceUtil {

	private static Logger log = Logger.getLogger(WorkspaceUtil.class);

	private static final String PLUGINS_DIR = ".plugins";

	private static final String METADATA_DIR = ".metadata";

	private static final String RESOURCES_DIR = ".resources";

	private static final String RESOURCES_DATA_FILE = "resources.data";

	private static final String PROJECTIONS_DIR = ".projections";

	private static final String CORE_RUNTIME_DIR = "org.eclipse.core.runtime";

	private static final String SETTINGS_DIR = ".settings";

	private static final String CORE_PREFS_FILE = "pl.edu.agh.cast.core.prefs";

	/**
	 * Only the root's children are read, so the root's name never matters.
	 */
	private static final ResourceNode METADATA_TO_SAVE;

	static {
		ResourceNode prefsNode = new ResourceNode(CORE_PREFS_FILE);
		ResourceNode settingsNode = new ResourceNode(SETTINGS_DIR, prefsNode);
		ResourceNode coreRuntimeNode = new ResourceNode(CORE_RUNTIME_DIR, settingsNode);
		// Chain kept: org.eclipse.core.runtime, then .settings, then the core prefs file; any
		// sibling at each of these levels is deleted.
		METADATA_TO_SAVE = new ResourceNode(null, coreRuntimeNode);
	}

	public static boolean createWorkspaceBackup(IWorkspaceRoot workspaceRoot) throws IOException {
		String workspacePath = workspaceRoot.getLocation().toString();
		String workspaceName = workspaceRoot.getLocation().lastSegment();
		// The backup dialog gets a freshly created Shell as its parent, and the method returns
		// whatever the backup routine reports.
		return BackupUtil.performDirectoryBackupSetUpByUser(new Shell(), workspacePath, workspaceName);
	}

	public static void cleanUpWorkspace(IWorkspaceRoot workspaceRoot) {
		IPath workspacePath = workspaceRoot.getLocation();
		File pluginsDirectory = getFileOnPath(workspacePath, Joiner.on(File.separator).join(METADATA_DIR, PLUGINS_DIR));
		clearPluginData(pluginsDirectory, METADATA_TO_SAVE.getChildrenNodes());
	}

	public static void cleanUpProjectSpace(IProject project) {
		try {
			IFolder resourcesDir = project.getFolder(RESOURCES_DIR);
			// Forced deletion ignores resources that are out of sync with the disk; the first
			// CoreException skips the remaining deletions and the refresh, and is only logged.
			resourcesDir.delete(true, null);
			IFile resourceDataFile = project.getFile(RESOURCES_DATA_FILE);
			resourceDataFile.delete(true, null);
			IFolder projectionsFile = project.getFolder(PROJECTIONS_DIR);
			projectionsFile.delete(true, null);
			// The refresh runs only when the workbench supplies a resource service.
			IProjectResourceService service = PlatformUI.getWorkbench().getService(
					IProjectResourceService.class);
			if (service != null) {
				service.refresh(project);
			}
		} catch (CoreException e) {
			log.error(e);
		}
	}

	public static final String PRODUCT_VERSION_PROPERTY = "product.version";

	public static void storeProductVersion() {
		UserPreferences.getInstance().setPreference(PRODUCT_VERSION_PROPERTY, getCurrentProductVersion());
	}

	public static boolean checkIfPreferencesFileExists(IWorkspaceRoot workspaceRoot) {
		IPath workspacePath = workspaceRoot.getLocation();
		File prefsFile = getFileOnPath(workspacePath, Joiner.on(File.separator).join(METADATA_DIR, PLUGINS_DIR,
				CORE_RUNTIME_DIR, SETTINGS_DIR, CORE_PREFS_FILE));
		return prefsFile.exists();
	}

	public static boolean checkIfDifferentVersion() {
		String workspaceProductVersion = UserPreferences.getInstance().getPreference(PRODUCT_VERSION_PROPERTY);
		String currentProductVersion = getCurrentProductVersion();

		// Calling equals on the current version lets a null stored value count as different
		// instead of throwing.
		return !currentProductVersion.equals(workspaceProductVersion);
	}

	public static String getCurrentProductVersion() {
		return Platform.getProduct().getDefiningBundle().getVersion().toString();
	}

	/*
	 * Deletes everything in the directory except the listed resources, then descends into the kept
	 * directories and applies their own lists of resources to keep.
	 */
	static void clearPluginData(File currentDirectory, List<ResourceNode> resourcesToSave) {
		// Names of the entries to keep at this directory level; a name listed twice is stored
		// once.
		Set<String> childrenNames = new HashSet<String>();
		for (ResourceNode node : resourcesToSave) {
			childrenNames.add(node.getResourceName());
		}
		FilenameFilter resourcesFilter = new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return !childrenNames.contains(name);
			}
		};
		for (String filename : currentDirectory.list(resourcesFilter)) {
			try {
				// Directories are removed recursively, and an IOException is logged before the
				// loop moves to the next entry; the boolean result of File.delete for plain files
				// is ignored.
				File resourceFile = new File(Joiner.on(File.separator).join(currentDirectory.getPath(), filename));
				if (resourceFile.isDirectory()) {
					FileUtils.deleteDirectory(resourceFile);
				} else {
					resourceFile.delete();
				}
			} catch (IOException e) {
				log.error(e);
			}
		}
		// Recursion only enters kept entries that exist as directories; with the tree above,
		// .settings keeps only the prefs file, and a kept name missing from disk is skipped.
		for (ResourceNode filteredResource : resourcesToSave) {
			File resourceFile = new File(Joiner.on(File.separator).join(currentDirectory.getAbsolutePath(),
					filteredResource.getResourceName()));
			if (resourceFile.isDirectory()) {
				clearPluginData(resourceFile, filteredResource.getChildrenNodes());
			}
		}
	}

	private static File getFileOnPath(IPath path, String filename) {
		// The relative part may span several segments, as in ".metadata/.plugins", and append adds
		// each segment to the workspace location.
		return ((IPath) path.clone()).append(filename).toFile();
	}

	/**
	 * Tree node made of a name and its children; a node built with no varargs is a leaf with an
	 * empty, modifiable list.
	 */
	protected static class ResourceNode {

		private String resourceName;

		private List<ResourceNode> childrenNodes;

		public ResourceNode(String resourceName, ResourceNode... nodes) {
			this.resourceName = resourceName;
			childrenNodes = Lists.newArrayList(nodes);
		}

		public String getResourceName() {
			return resourceName;
		}

		public List<ResourceNode> getChildrenNodes() {
			return childrenNodes;
		}

	}

}
