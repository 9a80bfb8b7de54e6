/*
 * Supplies a DateTimeConfiguratorComposite for properties marked with DatePropertyType. The
 * annotation it reports is DatePropertyType, not a date-time annotation.
 */
package pl.edu.agh.cast.ui.importer.type.factory;

import java.lang.annotation.Annotation;

import org.eclipse.swt.widgets.Composite;

import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.DatePropertyType;
import pl.edu.agh.cast.data.model.property.validator.PropertyValidator;
import pl.edu.agh.cast.ui.importer.type.configurator.AbstractConfiguratorComposite;
import pl.edu.agh.cast.ui.importer.type.configurator.DateTimeConfiguratorComposite;

public class DateTimeConfiguratorFactory implements IConfiguratorFactory {
	
	@Override
	public AbstractConfiguratorComposite create(Composite parent, PropertyValidator currentValidator, PropertyType type) {
		// A new composite is built on each call from the given parent, validator and type.
		return new DateTimeConfiguratorComposite(parent, currentValidator, type);
	}
	
	@Override
	public Class<? extends Annotation> getType() {
		return DatePropertyType.class;
	}
	
}
