/*
 * Reuses the coordinates composite from its parent factory but reports LongitudePropertyType as
 * its annotation.
 */
package pl.edu.agh.cast.ui.importer.type.factory;

import java.lang.annotation.Annotation;

import pl.edu.agh.cast.data.model.property.annotation.type.LongitudePropertyType;

public class LongitudeConfiguratorFactory extends CoordinatesConfiguratorFactory {

	@Override
	public Class<? extends Annotation> getType() {
		return LongitudePropertyType.class;
	}

}
