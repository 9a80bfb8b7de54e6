/*
 * Reads and writes one named preference in an IPreferenceStore, choosing the typed getter or
 * setter by the class given at construction. Reading defaults and current values share one code
 * path.
 */
package pl.edu.agh.cast.ui.common.configuration.parameter;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Keeps the value in a preference store under the given name. String, Boolean, Integer and Double
 * values are supported; a null value resets the preference to its default.
 */
public class PreferenceStoreValueModel<T> implements IValueModel<T> {
	private final IPreferenceStore store;
	private final String name;
	private final Class<T> type;

	public PreferenceStoreValueModel(IPreferenceStore store, String name, Class<T> type) {
		this.store = store;
		this.name = name;
		this.type = type;
	}

	@Override
	public T getValue() {
		return read(false);
	}

	@Override
	public T getDefaultValue() {
		return read(true);
	}

	@Override
	public void setValue(T value) {
		if (value == null) {
			// A reset makes getValue return the same value as getDefaultValue.
			store.setToDefault(name);
		} else if (type.equals(Boolean.class)) {
			store.setValue(name, (Boolean) value);
		} else if (type.equals(Integer.class)) {
			store.setValue(name, (Integer) value);
		} else if (type.equals(Double.class)) {
			store.setValue(name, (Double) value);
		} else {
			// Any type other than Boolean, Integer or Double is stored as its toString text.
			store.setValue(name, value.toString());
		}
	}

	/**
	 * Boolean, Integer and Double values are read with the typed getters and boxed. Any other type
	 * is read as a String, so it can be cast to T only when T is String.
	 */
	private T read(boolean defaultValue) {
		Object value;
		if (type.equals(Boolean.class)) {
			value = defaultValue ? store.getDefaultBoolean(name) : store.getBoolean(name);
		} else if (type.equals(Integer.class)) {
			value = defaultValue ? store.getDefaultInt(name) : store.getInt(name);
		} else if (type.equals(Double.class)) {
			value = defaultValue ? store.getDefaultDouble(name) : store.getDouble(name);
		} else {
			value = defaultValue ? store.getDefaultString(name) : store.getString(name);
		}
		// The cast checks the boxed value against the type given at construction.
		return type.cast(value);
	}
}
