/*
 * Defines the "address" template in the "generic" category. initializeProperties adds a label and
 * five text-typed properties taken from shared MetaProperty constants. Schema, parent and resource
 * IDs are left unset here, so the base-class checks fail until they are assigned.
 */
package pl.edu.agh.cast.graph.model.ct;

import pl.edu.agh.cast.data.model.property.MetaProperty;
import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.TextPropertyType;
import pl.edu.agh.cast.graph.model.util.Messages;

public class AddressCTFactory extends AbstractGeneralElementCTFactory {

	/**
	 * Public static descriptors, each pairing a key with a localized display name and the text
	 * property type. They are built once when the class loads and are shared by every address
	 * factory instance.
	 */
	public static class Properties {
		public static final MetaProperty STREET = MetaProperty.builder()
			.name("STREET")
			.displayName(Messages.AddressCTFactory_Street)
			.type(PropertyType.forType(TextPropertyType.class))
			.build();

		public static final MetaProperty CITY = MetaProperty.builder()
			.name("CITY")
			.displayName(Messages.AddressCTFactory_City)
			.type(PropertyType.forType(TextPropertyType.class))
			.build();

		public static final MetaProperty ZIP_CODE = MetaProperty.builder()
			.name("ZIP_CODE")
			.displayName(Messages.AddressCTFactory_ZipCode)
			.type(PropertyType.forType(TextPropertyType.class))
			.build();

		public static final MetaProperty COUNTRY = MetaProperty.builder()
			.name("COUNTRY")
			.displayName(Messages.AddressCTFactory_Country)
			.type(PropertyType.forType(TextPropertyType.class))
			.build();

		public static final MetaProperty FULL_ADDRESS = MetaProperty.builder()
			.name("FULL_ADDRESS")
			.displayName(Messages.AddressCTFactory_FullAddress)
			.type(PropertyType.forType(TextPropertyType.class))
			.build();
	}

	public AddressCTFactory() {
		super();

		// The literal equals CTConstants.CT_GENERIC_CATEGORY but is not tied to it, so changing
		// the constant does not change this factory's category.
		this.categoryID = "generic";
		this.customTypeNameSuffix = "address";
	}

	@Override
	protected void initializeProperties() {
		// The label comes first, then the five descriptors in declaration order. A new constant in
		// Properties does not appear in the template until it is added to this chain.
		getBuilder()
			.label(Messages.AddressCTFactory_Label)
			.property(Properties.STREET)
			.property(Properties.CITY)
			.property(Properties.ZIP_CODE)
			.property(Properties.COUNTRY)
			.property(Properties.FULL_ADDRESS);
	}

}
