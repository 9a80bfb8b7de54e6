package pl.edu.agh.cast.preferences;

import java.util.Collection;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.osgi.service.prefs.BackingStoreException;

/**
 * Base for preference holders with one configuration-scope node and one instance-scope node, which
 * subclasses assign in initialize.
 */
public abstract class AbstractApplicationPreferences {

	private static Logger log = Logger
			.getLogger(AbstractApplicationPreferences.class);

	protected IEclipsePreferences configurationPreferencesNode;
	protected IEclipsePreferences instancePreferencesNode;

	/**
	 * initialize runs inside this constructor, before any subclass field initializers or
	 * constructor body. It must therefore not rely on subclass fields.
	 */
	protected AbstractApplicationPreferences() {
		initialize();
	}

	/**
	 * Initialize preferences
	 */
	protected abstract void initialize();

	/**
	 * Get all defined preferences
	 * 
	 * @return all defined instance preferences
	 */
	protected abstract Collection<InstancePreference> getInstancePreferences();

	/**
	 * Initialize default values for preferences
	 */
	public final void initializeDefaults() {
		// Only keys with no stored value get defaults, so values the user already set are kept.
		for (InstancePreference pref : getInstancePreferences()) {
			if (instancePreferencesNode.get(pref.getId(), null) != null) {
				continue;
			}
			// Compared against primitive class objects such as int.class, not Integer.class. The
			// default value must be the matching wrapper or the cast throws ClassCastException.
			// Any other value class is skipped.
			if (pref.getValueClass() == String.class) {
				instancePreferencesNode.put(pref.getId(),
						(String) pref.getDefaultValue());
			} else if (pref.getValueClass() == double.class) {
				instancePreferencesNode.putDouble(pref.getId(),
						(Double) pref.getDefaultValue());
			} else if (pref.getValueClass() == float.class) {
				instancePreferencesNode.putFloat(pref.getId(),
						(Float) pref.getDefaultValue());
			} else if (pref.getValueClass() == int.class) {
				instancePreferencesNode.putInt(pref.getId(),
						(Integer) pref.getDefaultValue());
			} else if (pref.getValueClass() == long.class) {
				instancePreferencesNode.putLong(pref.getId(),
						(Long) pref.getDefaultValue());
			} else if (pref.getValueClass() == boolean.class) {
				instancePreferencesNode.putBoolean(pref.getId(),
						(Boolean) pref.getDefaultValue());
			}
		}
		try {
			// Flushed once, after all defaults are put. A failed flush is only logged, and the
			// values stay set in the node.
			instancePreferencesNode.flush();
		} catch (BackingStoreException e) {
			log.error("Exception occured while flushing node instance preferences", e);
		}
	}

	/**
	 * Configuration-scope accessors never flush, so persisting these values is left to the caller.
	 */
	public final String getPreference(String key) {
		return configurationPreferencesNode.get(key, null);
	}

	public final void setPreference(String key, String value) {
		configurationPreferencesNode.put(key, value);
	}

	public final String getInstancePreference(String key) {
		return instancePreferencesNode.get(key, null);
	}

	/**
	 * Get boolean value of configuration property.
	 * 
	 * @param key
	 *            property name
	 * @return false if property is empty or not set; value otherwise
	 */
	public final boolean getInstancePreferenceBoolean(String key) {
		return instancePreferencesNode.getBoolean(key, false);
	}

	/**
	 * Get int value of configuration property.
	 * 
	 * @param key
	 *            property name
	 * @return 0 if property is empty or not set; value otherwise
	 */
	public final int getInstancePreferenceInt(String key) {
		return instancePreferencesNode.getInt(key, 0);
	}

	/**
	 * Get long value of configuration property.
	 * 
	 * @param key
	 *            property name
	 * @return 0 if property is empty or not set; value otherwise
	 */
	public final long getInstancePreferenceLong(String key) {
		return instancePreferencesNode.getLong(key, 0L);
	}

	/**
	 * Get double value of configuration property.
	 * 
	 * @param key
	 *            property name
	 * @return NaN if property is empty or not set; value otherwise
	 */
	public final double getInstancePreferenceDouble(String key) {
		return instancePreferencesNode.getDouble(key, Double.NaN);
	}

	/**
	 * Get float value of configuration property.
	 * 
	 * @param key
	 *            property name
	 * @return NaN if property is empty or not set; value otherwise
	 */
	public final float getInstancePreferenceFloat(String key) {
		return instancePreferencesNode.getFloat(key, Float.NaN);
	}

	/**
	 * Instance setters do not flush either.
	 */
	public final void setInstancePreference(String key, String value) {
		instancePreferencesNode.put(key, value);
	}

	public final void setInstancePreferenceBoolean(String key, boolean value) {
		instancePreferencesNode.putBoolean(key, value);
	}

	public final void setInstancePreferenceInt(String key, int value) {
		instancePreferencesNode.putInt(key, value);
	}

	public final void setInstancePreferenceLong(String key, long value) {
		instancePreferencesNode.putLong(key, value);
	}

	public final void setInstancePreferenceDouble(String key, double value) {
		instancePreferencesNode.putDouble(key, value);
	}

	public final void setInstancePreferenceFloat(String key, float value) {
		instancePreferencesNode.putFloat(key, value);
	}
}
