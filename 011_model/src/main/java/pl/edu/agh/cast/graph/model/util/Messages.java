/*
 * Holds the localized text for the graph model: the static initializer hands this class to
 * Eclipse's NLS, which reads the properties bundle named by BUNDLE_NAME and assigns each entry to
 * the public static String field whose name equals its key. Callers just read the fields, such as
 * Messages.PersonCTFactory_Name, once the class has loaded. The fields are grouped by the class
 * that displays them. If a field is renamed here, the matching key must be renamed in the bundle.
 */
package pl.edu.agh.cast.graph.model.util;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	
	/**
	 * Base name of the properties bundle. NLS resolves it through the class loader, and locale
	 * variants of the same base name supply translations.
	 */
	private static final String BUNDLE_NAME = "pl.edu.agh.cast.graph.model.util.messages"; //$NON-NLS-1$
	
	/**
	 * Only the static fields are used, so no instances are made.
	 */
	private Messages() {}

	static {
		// Runs once, when the class is first loaded, so every field below is filled before any
		// caller can read it. Keys are matched to field names exactly.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
	
	//DataSetsCTMergeUtil messages
	public static String DataSetsCTMergeUtil_InconsistentTypes;
	public static String DataSetsCTMergeUtil_PropertyRegisteredInDerivedType;
	public static String DataSetsCTMergeUtil_SamePropsDiffTypes;
	
	//AddressCTFactory messages
	public static String AddressCTFactory_Label;
	public static String AddressCTFactory_FullAddress;
	public static String AddressCTFactory_City;
	public static String AddressCTFactory_Country;
	public static String AddressCTFactory_Street;
	public static String AddressCTFactory_ZipCode;
	
	//CarCTFactory messages
	public static String CarCTFactory_Car;
	public static String CarCTFactory_Kind;
	public static String CarCTFactory_Brand;
	public static String CarCTFactory_Model;
	public static String CarCTFactory_Type;
	public static String CarCTFactory_Color;
	public static String CarCTFactory_VINNumber;
	public static String CarCTFactory_LicenseNumber;
	public static String CarCTFactory_CountryOfRegistration;
	
	//ComputerCTFactory messages
	public static String ComputerCTFactory_Computer;
	
	//ConversationCTFactory messages
	public static String ConversationCTFactory_Conversation;
	
	//MeetingCTFactory messages
	public static String MeetingCTFactory_Meeting;
	
	//PersonCTFactory messages
	public static String PersonCTFactory_Person;
	public static String PersonCTFactory_Name;
	public static String PersonCTFactory_Surname;
	public static String PersonCTFactory_Names;
	public static String PersonCTFactory_Surnames;
	public static String PersonCTFactory_Warnings;
	public static String PersonCTFactory_Nationality;
	public static String PersonCTFactory_Citizenships;
	public static String PersonCTFactory_Sex;
	public static String PersonCTFactory_DateOfBirth;
	public static String PersonCTFactory_Peculiarities;
	public static String PersonCTFactory_Pesel;
	public static String PersonCTFactory_PlacesOfOccupation;
	public static String PersonCTFactory_PlaceOfBirth;
	public static String PersonCTFactory_DateOfDeath;
	public static String PersonCTFactory_Professions;
	public static String PersonCTFactory_RelatedElements;
	
	//algorithm messages
	public static String BorderConnectionsCountColoringAlgorithm_DisplayName;
	public static String BorderOriginalElementsCountColoringAlgorithm_DisplayName;
	public static String BorderPropertyValueColoringAlgorithm_DisplayName;
	public static String ConnectionOriginalElementCountColoringAlgorithm_DisplayName;
	public static String ConnectionPropertyValueColoringAlgorithm_DisplayName;
	public static String ConnectionPropertyValueSizingAlgorithm_DisplayName;
	public static String ConnectionOriginalElementCountSizingAlgorithm_DisplayName;
	public static String IconConnectionsCountColoringAlgorithm_DisplayName;
	public static String IconOriginalElementsCountColoringAlgorithm_DisplayName;
	public static String IconPropertyValueColoringAlgorithm_DisplayName;
	public static String IconConnectionsCountSizingAlgorithm_DisplayName;
	public static String IconOriginalElementsCountSizingAlgorithm_DisplayName;
	public static String IconPropertyValueSizingAlgorithm_DisplayName;
	
	/**
	 * These two keys belong to none of the groups above. The numeric suffix is part of the key and
	 * must match the bundle entry as written.
	 */
	public static String IGraphElement_0;
	public static String IGraphBasicNode_0;
}
