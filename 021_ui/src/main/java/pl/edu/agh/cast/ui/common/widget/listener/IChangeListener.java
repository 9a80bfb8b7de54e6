package pl.edu.agh.cast.ui.common.widget.listener;

/**
 * Listener of value changes made in a widget.
 */
public interface IChangeListener {

	/**
	 * Called after the value has changed.
	 */
	void changeOccurred(ChangeEvent event);

	/**
	 * One change: the object it happened in, the name of the changed property (may be null) and
	 * the new value.
	 */
	public static class ChangeEvent {
		private final Object source;
		private final String propertyName;
		private final Object value;

		public ChangeEvent(Object source, String propertyName, Object value) {
			this.source = source;
			this.propertyName = propertyName;
			this.value = value;
		}

		public Object getSource() {
			return source;
		}

		public String getPropertyName() {
			return propertyName;
		}

		public Object getValue() {
			return value;
		}
	}
}
