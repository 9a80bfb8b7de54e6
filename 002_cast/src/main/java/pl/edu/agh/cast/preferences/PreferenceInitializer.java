package pl.edu.agh.cast.preferences;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.osgi.service.prefs.Preferences;

/**
 * Class used to initialize default preference values.
 */
public final class PreferenceInitializer extends
		AbstractPreferenceInitializer {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer#
	 * initializeDefaultPreferences()
	 */
	@Override
	public void initializeDefaultPreferences() {
		// These defaults go to the default scope of the node that UserPreferences uses in instance
		// scope. Default-scope values are set on each start and not saved, so no flush is done.
		Preferences pluginNode = DefaultScope.INSTANCE
				.getNode("pl.edu.agh.cast.core");
		pluginNode.putBoolean(
				UserPreferences.Pref.SHOW_PROJECT_STARTUP_DIALOG.getValue(),
				true); // show project startup dialog by default
		pluginNode.putBoolean(
				UserPreferences.Pref.SWITCH_PERSPECTIVE_WITH_EDITORS.getValue(),
				true); // switch perspective with editors by default
	}
}
