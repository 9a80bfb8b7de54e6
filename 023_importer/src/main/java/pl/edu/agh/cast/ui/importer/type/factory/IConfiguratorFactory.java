/*
 * Contract for builders of property configurator composites: create makes the composite under an
 * SWT parent, and getType names the property type annotation the builder handles.
 */
package pl.edu.agh.cast.ui.importer.type.factory;

import java.lang.annotation.Annotation;

import org.eclipse.swt.widgets.Composite;

import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.property.validator.PropertyValidator;
import pl.edu.agh.cast.ui.importer.type.configurator.AbstractConfiguratorComposite;

public interface IConfiguratorFactory {
	
	AbstractConfiguratorComposite create(final Composite parent, final PropertyValidator currentValidator, PropertyType type);

	Class<? extends Annotation> getType();

}
