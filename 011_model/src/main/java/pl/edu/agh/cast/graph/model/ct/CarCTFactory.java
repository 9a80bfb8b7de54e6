/*
 * Defines the "car" template in the "generic" category with a label and eight text properties.
 * Unlike the address and person factories, it does not build MetaProperty objects. Instead it
 * passes a key, a display name and a type to the builder's three-argument property method.
 */
package pl.edu.agh.cast.graph.model.ct;

import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.TextPropertyType;
import pl.edu.agh.cast.graph.model.util.Messages;

public class CarCTFactory extends AbstractGeneralElementCTFactory {

	/**
	 * Plain string keys only: display names and types are supplied in initializeProperties, so
	 * these constants carry neither.
	 */
	public static class Properties {
		public static final String LICENSE_NUMBER = "LICENSE_NUMBER"; //$NON-NLS-1$
		public static final String VIN_NUMBER = "VIN_NUMBER"; //$NON-NLS-1$
		public static final String COLOR = "COLOR"; //$NON-NLS-1$
		public static final String COUNTRY_OF_REGISTRATION = "COUNTRY_OF_REGISTRATION"; //$NON-NLS-1$
		public static final String BRAND = "BRAND"; //$NON-NLS-1$
		public static final String MODEL = "MODEL"; //$NON-NLS-1$
		public static final String KIND = "KIND"; //$NON-NLS-1$
		public static final String TYPE = "TYPE"; //$NON-NLS-1$
	}

	public CarCTFactory() {
		super();

		// The literal "generic" is the same value as CTConstants.CT_GENERIC_CATEGORY, but it is
		// typed separately, so the two can drift apart if one is edited.
		this.categoryID = "generic"; //$NON-NLS-1$
		this.customTypeNameSuffix = "car"; //$NON-NLS-1$
	}

	@Override
	protected void initializeProperties() {
		// Each key is paired with its Messages display name and the text type, in the order the
		// constants are declared. Every property here is text. To give one another type, change
		// the type argument in its call.
		getBuilder()
			.label(Messages.CarCTFactory_Car)
			.property(Properties.LICENSE_NUMBER, Messages.CarCTFactory_LicenseNumber, PropertyType.forType(TextPropertyType.class))
			.property(Properties.VIN_NUMBER, Messages.CarCTFactory_VINNumber, PropertyType.forType(TextPropertyType.class))
			.property(Properties.COLOR, Messages.CarCTFactory_Color, PropertyType.forType(TextPropertyType.class))
			.property(Properties.COUNTRY_OF_REGISTRATION, Messages.CarCTFactory_CountryOfRegistration, PropertyType.forType(TextPropertyType.class))
			.property(Properties.BRAND, Messages.CarCTFactory_Brand, PropertyType.forType(TextPropertyType.class))
			.property(Properties.MODEL, Messages.CarCTFactory_Model, PropertyType.forType(TextPropertyType.class))
			.property(Properties.KIND, Messages.CarCTFactory_Kind, PropertyType.forType(TextPropertyType.class))
			.property(Properties.TYPE, Messages.CarCTFactory_Type, PropertyType.forType(TextPropertyType.class));
	}

}
