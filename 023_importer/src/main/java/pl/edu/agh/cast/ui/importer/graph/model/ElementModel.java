package pl.edu.agh.cast.ui.importer.graph.model;

import java.beans.PropertyChangeListener;

import pl.edu.agh.cast.common.property.IPropertyChangeProvider;
import pl.edu.agh.cast.common.property.PropertyChangeProviderHelper;

/**
 * Base of the graph elements: the id of the configured element, its name and its label. Label
 * changes made in the graph are reported to the listeners as {@link #LABEL_CHANGED}.
 */
public abstract class ElementModel implements IPropertyChangeProvider {

	/** Event fired when the label is changed in the graph. The new value is the label. */
	public static final String LABEL_CHANGED = "LABEL_CHANGED"; //$NON-NLS-1$

	private final PropertyChangeProviderHelper pcpHelper = new PropertyChangeProviderHelper(this);
	private final String id;
	private final String name;
	private String label;

	public ElementModel(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * Sets the label and notifies the listeners.
	 */
	public void setLabel(String label) {
		setLabel(label, true);
	}

	/**
	 * Sets the label; the listeners are notified only when fireEvent is true.
	 */
	public void setLabel(String label, boolean fireEvent) {
		String oldLabel = this.label;
		this.label = label;
		if (fireEvent) {
			pcpHelper.firePropertyChange(LABEL_CHANGED, oldLabel, label);
		}
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener l) {
		pcpHelper.addPropertyChangeListener(l);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener l) {
		pcpHelper.removePropertyChangeListener(l);
	}
}
