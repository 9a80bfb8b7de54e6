/*
 * Supplies a DirectionConfiguratorComposite for ImporterDirectionDataPropertyType. That annotation
 * comes from the importer package, not from the data model annotation types that the other
 * factories here use.
 */
package pl.edu.agh.cast.ui.importer.type.factory;

import java.lang.annotation.Annotation;

import org.eclipse.swt.widgets.Composite;

import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.property.validator.PropertyValidator;
import pl.edu.agh.cast.importer.data.annotation.ImporterDirectionDataPropertyType;
import pl.edu.agh.cast.ui.importer.type.configurator.AbstractConfiguratorComposite;
import pl.edu.agh.cast.ui.importer.type.configurator.DirectionConfiguratorComposite;

public class DirectionConfiguratorFactory implements IConfiguratorFactory {

	@Override
	public AbstractConfiguratorComposite create(Composite parent, PropertyValidator currentValidator, PropertyType type) {
		// Creates a new composite on each call and passes its arguments through unchanged.
		return new DirectionConfiguratorComposite(parent, currentValidator, type);
	}

	@Override
	public Class<? extends Annotation> getType() {
		return ImporterDirectionDataPropertyType.class;
	}

}
