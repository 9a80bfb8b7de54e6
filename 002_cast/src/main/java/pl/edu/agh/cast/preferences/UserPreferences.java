/*
 * Stores user preferences and the most-recently-used project list in the instance-scope node
 * pl.edu.agh.cast.core. The list lives under the MRU child. Its order child holds project names,
 * and each #name child holds that project's locations, both as values under keys 0, 1, 2 and so
 * on, most recent first. A list change reads the list with readNode, edits it in memory, writes it
 * back whole with writeNode and flushes the MRU node; a BackingStoreException is logged, not
 * thrown.
 */
package pl.edu.agh.cast.preferences;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

import pl.edu.agh.cast.project.MostRecentlyUsedProject;
import pl.edu.agh.cast.project.ProjectUtil;
import pl.edu.agh.cast.util.StringUtil;

/**
 * Application preferences helper class.
 */
public final class UserPreferences {

	/**
	 * User preferences keys for application preferences
	 */
	public enum Pref {
		/**
		 * Each constant holds the preference key string it stands for.
		 */
		SHOW_PROJECT_STARTUP_DIALOG("showProjectStartupDialog"), SWITCH_PERSPECTIVE_WITH_EDITORS(
				"switchPerspectiveWithEditors");

		private String value;

		public String getValue() {
			return value;
		}

		Pref(String value) {
			this.value = value;
		}
	}

	/**
	 * Preference key which stores the id of key binding configuration
	 */
	private static final String KEY_CONFIGURATION_ID_NAME = "KEY_CONFIGURATION_ID";
	private static final String ORG_ECLIPSE_UI_NODE_NAME = "org.eclipse.ui";
	private static final String MRU_ORDER_NODE_NAME = "order";
	private static final String MRU_PROJECT_NAME_PREFIX = "#";
	private static final String MRU_NODE_NAME = "MRU";

	private static Logger log = Logger.getLogger(UserPreferences.class);

	private static UserPreferences instance;

	private UserPreferences() {
	}

	/**
	 * Created on the first call and reused afterwards.
	 */
	public static UserPreferences getInstance() {
		if (instance == null) {
			instance = new UserPreferences();
		}
		return instance;
	}

	//MRU = most recently used (see MostRecentlyUsedProject)

	public void removeMRUProject(String name) {
		// Drops the name from the order list and deletes its #name locations node. node() creates
		// that child first if it is missing, so removing an unknown name still succeeds.
		Preferences pluginNode = null;
		try {
			pluginNode = getPluginNode();
			Preferences mruNode = pluginNode.node(MRU_NODE_NAME);
			Preferences order = mruNode.node(MRU_ORDER_NODE_NAME);
			List<String> names = readNode(order);
			names.remove(name);
			writeNode(order, names);
			Preferences mru = mruNode.node(MRU_PROJECT_NAME_PREFIX + name);
			mru.removeNode();
			mruNode.flush();
		} catch (BackingStoreException e) {
			log.error("Failed to remove project from MRU list", e);
		}
	}

	/**
	 * Builds one entry per name in the order list, most recent first, each with its locations.
	 * node() creates missing nodes, so with no stored list the result is empty.
	 */
	public List<MostRecentlyUsedProject> getMostRecentlyUsedProjects() {
		List<MostRecentlyUsedProject> mruList = new LinkedList<MostRecentlyUsedProject>();
		Preferences pluginNode = getPluginNode();
		Preferences mruNode = pluginNode.node(MRU_NODE_NAME);
		Preferences mostRecent = mruNode.node(MRU_ORDER_NODE_NAME);
		List<String> projectNames = readNode(mostRecent);
		for (String projectName : projectNames) {
			Preferences node = mruNode.node(MRU_PROJECT_NAME_PREFIX
					+ projectName);
			List<String> locations = readNode(node);
			mruList.add(new MostRecentlyUsedProject(projectName, locations));
		}
		return mruList;
	}

	/**
	 * Moves a project's MRU record from its display name to newName and puts its current location
	 * first under the new name. If the old name has one location, its entry is replaced in place:
	 * for order [B, A, N], old A and new N, moving A first gives [A, B, N], dropping N gives [A,
	 * B], and setting index 0 gives [N, B]. Otherwise newName goes to the front while the old name
	 * stays with its other locations.
	 */
	public void changeMostRecentlyProjectName(IProject project, String newName) {
		String oldName = ProjectUtil.getInstance().getDisplayName(project);
		if (oldName.equals(newName)) {
			return;
		}
		try {
			Preferences pluginNode = getPluginNode();
			Preferences mruNode = pluginNode.node(MRU_NODE_NAME);
			Preferences order = mruNode.node(MRU_ORDER_NODE_NAME);
			List<String> mru = readNode(order);
			Preferences projectNode = mruNode.node(MRU_PROJECT_NAME_PREFIX
					+ oldName);
			List<String> locations = readNode(projectNode);
			String path = project.getLocation().toPortableString();
			if (locations.size() == 1) {
				setMostRecent(order, oldName);
				// old name is now first in the order, replace it
				mru = readNode(order);
				mru.remove(newName);
				mru.set(0, newName);
				writeNode(order, mru);
				projectNode.removeNode();
			} else {
				setMostRecent(order, newName);
				setMostRecent(projectNode, path);
				projectNode = mruNode
						.node(MRU_PROJECT_NAME_PREFIX + oldName);
				// path is now first among the old project's locations, drop it
				locations = readNode(projectNode);
				locations.remove(0);
				writeNode(projectNode, locations);
			}
			// In both cases the path is then put first in the new name's locations, and that node
			// is created if needed.
			projectNode = mruNode.node(MRU_PROJECT_NAME_PREFIX + newName);
			setMostRecent(projectNode, path);
			mruNode.flush();
		} catch (BackingStoreException ex) {
			log.error("Failed to change name for MRU project", ex);
		}
	}

	public void registerMostRecentlyUsedProject(IProject p) {
		try {
			String name = ProjectUtil.getInstance().getDisplayName(p);
			String path = p.getLocation().toPortableString();
			Preferences pluginNode = getPluginNode();
			Preferences mruNode = pluginNode.node(MRU_NODE_NAME);
			Preferences mostRecent = mruNode.node(MRU_ORDER_NODE_NAME);
			Preferences projectNode = mruNode.node(MRU_PROJECT_NAME_PREFIX
					+ name);
			setMostRecent(mostRecent, name);
			setMostRecent(projectNode, path);
			mruNode.flush();
		} catch (BackingStoreException e) {
			log.error("Failed to save MRU project", e);
		}
	}

	/**
	 * Moves entry to the front and removes its earlier place: [a, b, c] with c gives [c, a, b],
	 * and a missing entry is simply added first.
	 */
	private void setMostRecent(Preferences node, String entry)
			throws BackingStoreException {
		List<String> entries = readNode(node);
		entries.remove(entry);
		entries.add(0, entry);
		writeNode(node, entries);
	}

	/**
	 * Reads values under keys 0, 1, 2 and on, stopping at the first missing key, so entries after
	 * a gap are not returned.
	 */
	private List<String> readNode(Preferences node) {
		List<String> entries = new LinkedList<String>();
		Integer i = 0;
		String entry;
		while ((entry = node.get(i.toString(), null)) != null) {
			entries.add(entry);
			++i;
		}
		return entries;
	}

	private void writeNode(Preferences projectNode, List<String> locations)
			throws BackingStoreException {
		// Clearing first removes keys left over from a longer list, so the stored keys then run
		// from 0 to size minus one.
		projectNode.clear();
		Integer i = 0;
		for (String loc : locations) {
			projectNode.put(i.toString(), loc);
			++i;
		}
	}

	public void setPreference(Pref pref, String val) {
		Preferences node = getPluginNode();
		node.put(pref.getValue(), val);
		try {
			node.flush();
		} catch (BackingStoreException e) {
			log.error("Failed to save preference " + pref, e);
		}
	}

	/**
	 * A null value removes the key instead of storing it.
	 */
	public void setPreference(String key, String val) {
		Preferences node = getPluginNode();
		if (val != null) {
			node.put(key, val);
		} else {
			node.remove(key);
		}
		try {
			node.flush();
		} catch (BackingStoreException e) {
			log.error("Failed to save preference with key" + key, e);
		}
	}

	public String getPreference(Pref pref) {
		Preferences node = getPluginNode();
		return node.get(pref.getValue(), null);
	}

	public String getPreference(String key) {
		Preferences node = getPluginNode();
		return node.get(key, null);
	}

	/**
	 * Writes true for either flag when it is null or empty, and each write flushes on its own. It
	 * sets the key binding scheme in the org.eclipse.ui instance node only when none is set, so an
	 * existing value is kept.
	 */
	public void initializeDefaults() {
		if (StringUtil.isNullOrEmpty(getPreference(Pref.SWITCH_PERSPECTIVE_WITH_EDITORS))) {
			setPreference(Pref.SWITCH_PERSPECTIVE_WITH_EDITORS, Boolean.TRUE.toString());
		}
		if (StringUtil.isNullOrEmpty(getPreference(Pref.SHOW_PROJECT_STARTUP_DIALOG))) {
			setPreference(Pref.SHOW_PROJECT_STARTUP_DIALOG, Boolean.TRUE.toString());
		}		
		// set default key binding scheme 
		IEclipsePreferences node = InstanceScope.INSTANCE.getNode(ORG_ECLIPSE_UI_NODE_NAME);
		if (node.get(KEY_CONFIGURATION_ID_NAME, null) == null) {
			node.put(KEY_CONFIGURATION_ID_NAME, "pl.edu.agh.cast.keys.scheme");
		}
		try {
			node.flush();
		} catch (BackingStoreException e) {
			log.error("Failed to save default prefs", e);
		}
	}

	private static Preferences getPluginNode() {
		return InstanceScope.INSTANCE.getNode("pl.edu.agh.cast.core");
	}
}
