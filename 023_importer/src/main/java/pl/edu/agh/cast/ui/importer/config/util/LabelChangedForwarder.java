package pl.edu.agh.cast.ui.importer.config.util;

import com.google.common.base.Preconditions;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import pl.edu.agh.cast.ui.importer.config.ElementConfig;

/**
 * Property change listener meant to be registered on element config and update
 * label property value on associated {@link ElementConfig}.
 * 
 * 
 */
public class LabelChangedForwarder implements PropertyChangeListener {

	private final ElementConfig config;

	public LabelChangedForwarder(ElementConfig config) {
		Preconditions.checkNotNull(config);
		this.config = config;
	}

	@Override
	public void propertyChange(PropertyChangeEvent e) {
		// The new value must be a String. setValue turns an empty label into null and fires the
		// usual modification event.
		config.getLabelProperty().setValue((String) e.getNewValue());
	}

}
