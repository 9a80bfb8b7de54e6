/*
 * Builds a CoordinatesConfiguratorComposite for a property and names CoordinatePropertyType as the
 * annotation type it handles. LatitudeConfiguratorFactory and LongitudeConfiguratorFactory reuse
 * the same composite with a different annotation.
 */
package pl.edu.agh.cast.ui.importer.type.factory;

import java.lang.annotation.Annotation;

import org.eclipse.swt.widgets.Composite;

import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.CoordinatePropertyType;
import pl.edu.agh.cast.data.model.property.validator.PropertyValidator;
import pl.edu.agh.cast.ui.importer.type.configurator.AbstractConfiguratorComposite;
import pl.edu.agh.cast.ui.importer.type.configurator.CoordinatesConfiguratorComposite;

public class CoordinatesConfiguratorFactory implements IConfiguratorFactory {

	@Override
	public AbstractConfiguratorComposite create(Composite parent, PropertyValidator currentValidator, PropertyType type) {
		// Passes the arguments straight through, so every call creates a new composite under
		// parent.
		return new CoordinatesConfiguratorComposite(parent, currentValidator, type);
	}

	@Override
	public Class<? extends Annotation> getType() {
		return CoordinatePropertyType.class;
	}

}
