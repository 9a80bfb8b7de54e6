/*
 * Defines the abstract "person" template in the generic category. initializeProperties adds a
 * label and sixteen typed properties: mostly text, plus two dates and one integer. The
 * MetaProperty descriptors are public static members of the nested Properties class, so they can
 * be reached from outside the factory. A concrete subclass is required, and it or its caller must
 * set schemaID, parentID and resourceID before createCustomTypeTemplate runs the base-class
 * checks.
 */
package pl.edu.agh.cast.graph.model.ct;

import pl.edu.agh.cast.data.model.property.MetaProperty;
import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.DatePropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.IntegerPropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.TextPropertyType;
import pl.edu.agh.cast.graph.model.util.Messages;

public abstract class PersonCTFactory extends AbstractGeneralElementCTFactory {

	/**
	 * Each descriptor pairs a name key with a localized display name and a property type. All are
	 * static, so they are built once when the class loads and reused by every person factory.
	 */
	public static class Properties {

		/**
		 * In every descriptor here the key string equals its field name, which keeps constants and
		 * keys easy to match.
		 */
		public static final MetaProperty PERSON_NAME = MetaProperty.builder()
			.name("PERSON_NAME") //$NON-NLS-1$
			.displayName(Messages.PersonCTFactory_Name)
			.type(PropertyType.forType(TextPropertyType.class)).build();

		public static final MetaProperty SURNAME = MetaProperty.builder()
			.name("SURNAME") //$NON-NLS-1$
			.displayName(Messages.PersonCTFactory_Surname)
			.type(PropertyType.forType(TextPropertyType.class)).build();

		/**
		 * BIRTH_DATE and DEATH_DATE are the only date-typed descriptors. Every other descriptor
		 * except RELATED_ELEMENTS uses the text type.
		 */
		public static final MetaProperty BIRTH_DATE = MetaProperty.builder()
			.name("BIRTH_DATE") //$NON-NLS-1$
			.displayName(Messages.PersonCTFactory_DateOfBirth)
			.type(PropertyType.forType(DatePropertyType.class))
			.build();

		public static final MetaProperty DEATH_DATE = MetaProperty.builder()
			.name("DEATH_DATE") //$NON-NLS-1$
			.displayName(Messages.PersonCTFactory_DateOfDeath)
			.type(PropertyType.forType(DatePropertyType.class))
			.build();

		public static final MetaProperty PESEL = MetaProperty.builder()
			.name("PESEL") //$NON-NLS-1$
			.displayName(Messages.PersonCTFactory_Pesel)
			.type(PropertyType.forType(TextPropertyType.class))
			.build();

		public static final MetaProperty BIRTH_PLACE = MetaProperty.builder()
			.name("BIRTH_PLACE") //$NON-NLS-1$
			.displayName(Messages.PersonCTFactory_PlaceOfBirth)
			.type(PropertyType.forType(TextPropertyType.class))
			.build();

		public static final MetaProperty NATIONALITY = MetaProperty.builder()
			.name("NATIONALITY") //$NON-NLS-1$
			.displayName(Messages.PersonCTFactory_Nationality)
			.type(PropertyType.forType(TextPropertyType.class))
			.build();

		public static final MetaProperty SEX = MetaProperty.builder()
			.name("SEX") //$NON-NLS-1$
			.displayName(Messages.PersonCTFactory_Sex)
			.type(PropertyType.forType(TextPropertyType.class))
			.build();

		/**
		 * NAMES, SURNAMES, CITIZENSHIPS and PROFESSIONS have plural names, but like the rest they
		 * are single text-typed properties, not collection types.
		 */
		public static final MetaProperty NAMES = MetaProperty.builder()
			.name("NAMES") //$NON-NLS-1$
			.displayName(Messages.PersonCTFactory_Names)
			.type(PropertyType.forType(TextPropertyType.class))
			.build();

		public static final MetaProperty PLACES_OF_OCCUPATION = MetaProperty.builder()
			.name("PLACES_OF_OCCUPATION") //$NON-NLS-1$
			.displayName(Messages.PersonCTFactory_PlacesOfOccupation)
			.type(PropertyType.forType(TextPropertyType.class))
			.build();

		public static final MetaProperty SURNAMES = MetaProperty.builder()
			.name("SURNAMES") //$NON-NLS-1$
			.displayName(Messages.PersonCTFactory_Surnames)
			.type(PropertyType.forType(TextPropertyType.class))
			.build();

		public static final MetaProperty CITIZENSHIPS = MetaProperty.builder()
			.name("CITIZENSHIPS") //$NON-NLS-1$
			.displayName(Messages.PersonCTFactory_Citizenships)
			.type(PropertyType.forType(TextPropertyType.class))
			.build();

		public static final MetaProperty WARNINGS = MetaProperty.builder()
			.name("WARNINGS") //$NON-NLS-1$
			.displayName(Messages.PersonCTFactory_Warnings)
			.type(PropertyType.forType(TextPropertyType.class))
			.build();

		public static final MetaProperty PROFESSIONS = MetaProperty.builder()
			.name("PROFESSIONS") //$NON-NLS-1$
			.displayName(Messages.PersonCTFactory_Professions)
			.type(PropertyType.forType(TextPropertyType.class))
			.build();

		public static final MetaProperty PECULIARITIES = MetaProperty.builder()
			.name("PECULIARITIES") //$NON-NLS-1$
			.displayName(Messages.PersonCTFactory_Peculiarities)
			.type(PropertyType.forType(TextPropertyType.class))
			.build();

		/**
		 * RELATED_ELEMENTS is the only integer-typed descriptor in this class.
		 */
		public static final MetaProperty RELATED_ELEMENTS = MetaProperty.builder()
			.name("RELATED_ELEMENTS") //$NON-NLS-1$
			.displayName(Messages.PersonCTFactory_RelatedElements)
			.type(PropertyType.forType(IntegerPropertyType.class))
			.build();
	}

	/**
	 * Sets only the category and suffix, so the id is built by CustomTypeUtil.getCTIdentifier from
	 * the schema, "generic" and "person". The other three fields must still be set before
	 * createCustomTypeTemplate is called.
	 */
	public PersonCTFactory() {
		super();

		this.categoryID = CTConstants.CT_GENERIC_CATEGORY;
		this.customTypeNameSuffix = "person"; //$NON-NLS-1$
	}

	@Override
	protected void initializeProperties() {
		// Adds the label, then all sixteen descriptors in the order they are declared. A constant
		// added to Properties is not part of the template until it is also added to this chain.
		getBuilder()
			.label(Messages.PersonCTFactory_Person)
			.property(Properties.PERSON_NAME)
			.property(Properties.SURNAME)
			.property(Properties.BIRTH_DATE)
			.property(Properties.DEATH_DATE)
			.property(Properties.PESEL)
			.property(Properties.BIRTH_PLACE)
			.property(Properties.NATIONALITY)
			.property(Properties.SEX)
			.property(Properties.NAMES)
			.property(Properties.PLACES_OF_OCCUPATION)
			.property(Properties.SURNAMES)
			.property(Properties.CITIZENSHIPS)
			.property(Properties.WARNINGS)
			.property(Properties.PROFESSIONS)
			.property(Properties.PECULIARITIES)
			.property(Properties.RELATED_ELEMENTS);
	}

}
