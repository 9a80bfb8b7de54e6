/*
 * An immutable notification that a meta-property was added or removed. Both the event kind and the
 * property are required, and a null for either throws IllegalArgumentException.
 */
package pl.edu.agh.cast.data.model.property;

public final class MetaPropertyEvent {

	public enum EventType {
		MP_ADDED, MP_REMOVED
	}

	private EventType eventType;

	private MetaProperty metaProperty;

	public MetaPropertyEvent(EventType eventType, MetaProperty mp) {
		if (eventType == null)
			throw new IllegalArgumentException("Event type must be specified");
		if (mp == null)
			throw new IllegalArgumentException(
					"MetaProperty related to the event must be specified");
		this.eventType = eventType;
		this.metaProperty = mp;
	}

	public final EventType getEventType() {
		return eventType;
	}

	public final MetaProperty getMetaProperty() {
		return metaProperty;
	}

}
