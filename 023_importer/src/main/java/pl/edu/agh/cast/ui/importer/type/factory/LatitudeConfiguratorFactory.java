/*
 * Reuses the coordinates composite from its parent factory but reports LatitudePropertyType as its
 * annotation.
 */
package pl.edu.agh.cast.ui.importer.type.factory;

import java.lang.annotation.Annotation;

import pl.edu.agh.cast.data.model.property.annotation.type.LatitudePropertyType;

public class LatitudeConfiguratorFactory extends CoordinatesConfiguratorFactory {

	@Override
	public Class<? extends Annotation> getType() {
		return LatitudePropertyType.class;
	}

}
