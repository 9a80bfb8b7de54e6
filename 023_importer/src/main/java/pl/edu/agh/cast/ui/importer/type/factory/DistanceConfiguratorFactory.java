/*
 * Supplies a DistanceConfiguratorComposite for properties marked with DistancePropertyType,
 * following the IConfiguratorFactory contract of one composite builder per annotation type.
 */
package pl.edu.agh.cast.ui.importer.type.factory;

import java.lang.annotation.Annotation;

import org.eclipse.swt.widgets.Composite;

import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.DistancePropertyType;
import pl.edu.agh.cast.data.model.property.validator.PropertyValidator;
import pl.edu.agh.cast.ui.importer.type.configurator.AbstractConfiguratorComposite;
import pl.edu.agh.cast.ui.importer.type.configurator.DistanceConfiguratorComposite;

public class DistanceConfiguratorFactory implements IConfiguratorFactory {

	@Override
	public AbstractConfiguratorComposite create(Composite parent, PropertyValidator currentValidator, PropertyType type) {
		// Builds a new composite under parent with the given validator and property type each time
		// it is called.
		return new DistanceConfiguratorComposite(parent, currentValidator, type);
	}

	@Override
	public Class<? extends Annotation> getType() {
		return DistancePropertyType.class;
	}

}
