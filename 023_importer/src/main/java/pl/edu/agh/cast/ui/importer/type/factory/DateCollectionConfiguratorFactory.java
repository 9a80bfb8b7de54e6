/*
 * Pairs the DateCollectionPropertyType annotation with a builder for a
 * DateCollectionConfiguratorComposite, following the IConfiguratorFactory contract.
 */
package pl.edu.agh.cast.ui.importer.type.factory;

import java.lang.annotation.Annotation;

import org.eclipse.swt.widgets.Composite;

import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.DateCollectionPropertyType;
import pl.edu.agh.cast.data.model.property.validator.PropertyValidator;
import pl.edu.agh.cast.ui.importer.type.configurator.AbstractConfiguratorComposite;
import pl.edu.agh.cast.ui.importer.type.configurator.DateCollectionConfiguratorComposite;

public class DateCollectionConfiguratorFactory implements IConfiguratorFactory {

	@Override
	public AbstractConfiguratorComposite create(Composite parent, PropertyValidator currentValidator, PropertyType type) {
		// Each call makes a new composite as a child of parent and passes the current validator
		// and property type on unchanged.
		return new DateCollectionConfiguratorComposite(parent, currentValidator, type);
	}

	@Override
	public Class<? extends Annotation> getType() {
		// Returns the annotation class itself, not an instance of it.
		return DateCollectionPropertyType.class;
	}

}
