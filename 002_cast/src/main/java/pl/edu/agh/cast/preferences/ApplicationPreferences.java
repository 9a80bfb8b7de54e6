/*
 * Single shared set of application preferences kept under the node pl.edu.agh.cast.core in both
 * configuration and instance scope. It has one instance preference, the latest project path, whose
 * default is an empty string.
 */
package pl.edu.agh.cast.preferences;

import java.util.Collection;
import java.util.Collections;

import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.core.runtime.preferences.InstanceScope;

public final class ApplicationPreferences extends AbstractApplicationPreferences {

	public static final InstancePreference LATEST_PROJECT_PATH_PREFERENCE_ID = new InstancePreference(
			"latestProjectPath", String.class, "");

	// initialize on demand holder
	private static final class ApplicationPreferenceHolder {
		/**
		 * Created when the holder class is first loaded, which is the first getInstance call;
		 * class loading runs this only once.
		 */
		private static final ApplicationPreferences INSTANCE = new ApplicationPreferences();
	}

	public static ApplicationPreferences getInstance() {
		return ApplicationPreferenceHolder.INSTANCE;
	}

	private ApplicationPreferences() {
		super();
	}

	@Override
	protected void initialize() {
		// Runs from the base constructor, so both nodes are set before the constructor of this
		// class finishes.
		configurationPreferencesNode = ConfigurationScope.INSTANCE
				.getNode("pl.edu.agh.cast.core");
		instancePreferencesNode = InstanceScope.INSTANCE
				.getNode("pl.edu.agh.cast.core");
	}

	@Override
	protected Collection<InstancePreference> getInstancePreferences() {
		return Collections.singleton(LATEST_PROJECT_PATH_PREFERENCE_ID);
	}
}
