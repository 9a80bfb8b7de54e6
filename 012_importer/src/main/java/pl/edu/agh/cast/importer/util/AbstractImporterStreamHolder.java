/*
 * Base stream holder that keeps a string-keyed map of arbitrary data and reports each write made
 * through setData as a property change to registered listeners. Subclasses supply createStream and
 * getFilePath.
 */
package pl.edu.agh.cast.importer.util;

import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

import pl.edu.agh.cast.common.property.IPropertyChangeProvider;
import pl.edu.agh.cast.common.property.PropertyChangeProviderHelper;

public abstract class AbstractImporterStreamHolder implements IImporterStreamHolder, IPropertyChangeProvider {

	private final Map<String, Object> data;

	private final PropertyChangeProviderHelper pcpHelper;

	public AbstractImporterStreamHolder() {
		data = new HashMap<String, Object>();
		pcpHelper = new PropertyChangeProviderHelper(this);
	}

	@Override
	public Object setData(String key, Object value) {
		// The value returned by put serves as both the event's old value and the method's result.
		// Null means the key was absent or was mapped to null.
		Object result = data.put(key, value);

		pcpHelper.firePropertyChange(key, result, value);

		return result;
	}

	@Override
	public Object getData(String key) {
		return data.get(key);
	}

	@Override
	public Map<String, Object> getData() {
		// Returns the live map itself, so writes made through it bypass setData and fire no change
		// events.
		return data;
	}

	public void addPropertyChangeListener(PropertyChangeListener l) {
		pcpHelper.addPropertyChangeListener(l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l) {
		pcpHelper.removePropertyChangeListener(l);
	}
}
