package pl.edu.agh.cast.common.property;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Keeps the property change listeners of an object and fires its events, so the object can
 * implement {@link IPropertyChangeProvider} by delegation. An event whose old and new values are
 * equal and not null is not fired, and no event is fired while events are suppressed.
 */
public class PropertyChangeProviderHelper implements IPropertyChangeProvider {

	private final PropertyChangeSupport support;

	private boolean suppressAllEvents;

	/**
	 * @param source
	 *            the object reported as the source of the events
	 */
	public PropertyChangeProviderHelper(Object source) {
		support = new PropertyChangeSupport(source);
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		support.addPropertyChangeListener(listener);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		support.removePropertyChangeListener(listener);
	}

	/**
	 * Notifies the listeners that the property changed from oldValue to newValue.
	 */
	public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		if (!suppressAllEvents) {
			support.firePropertyChange(propertyName, oldValue, newValue);
		}
	}

	public boolean isSuppressAllEvents() {
		return suppressAllEvents;
	}

	/**
	 * While set, no event is fired; events fired meanwhile are dropped, not replayed later.
	 */
	public void setSuppressAllEvents(boolean suppressAllEvents) {
		this.suppressAllEvents = suppressAllEvents;
	}

}
