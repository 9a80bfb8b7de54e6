/*
 * Holds a preference key, the class its value is stored as, and its default; the class picks which
 * typed put writes the default.
 */
package pl.edu.agh.cast.preferences;

public final class InstancePreference {

	private String id;
	private Class<?> valueClass;
	private Object defaultValue;

	public InstancePreference(String id, Class<?> valueClass,
			Object defaultValue) {
		this.id = id;
		this.valueClass = valueClass;
		this.defaultValue = defaultValue;
	}

	public String getId() {
		return id;
	}

	public Class<?> getValueClass() {
		return valueClass;
	}

	public Object getDefaultValue() {
		return defaultValue;
	}
}
