/*
 * Holds the navigator's localized UI strings as public static fields, which NLS fills from the
 * messages properties bundle when the class loads. Each field's name is the key looked up in that
 * bundle, so renaming a field also means renaming its key.
 */
package pl.edu.agh.cast.ui.navigator.util;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	private static final String BUNDLE_NAME = "pl.edu.agh.cast.ui.navigator.util.messages"; //$NON-NLS-1$

	/**
	 * The class is not meant to be instantiated; only its static fields are used.
	 */
	private Messages() {
	}

	/**
	 * NLS gives a field whose key is absent from the bundle a missing-message text rather than
	 * leaving it null.
	 */
	public static String NavigatorTreeView_2;

	public static String NavigatorTreeView_8;

	public static String NavigatorTreeView_9;

	public static String OpenDataSetsCommand_0;

	public static String OpenDataSetsCommand_1;

	public static String RemoveDataSetsCommand_DeleteElementDescription;

	public static String RemoveDataSetsCommand_DeleteElementsDescription;

	public static String RemoveDataSetsCommand_ErrorRemovingFile;

	public static String RemoveDataSetsCommand_ErrorRemovingFileReadOnly;

	public static String RemoveDataSetsCommand_ErrorTitle;

	public static String NavigatorPropertiesSection_DataSetDescriptor_generalGroup;

	public static String NavigatorPropertiesSection_DataSetDescriptor_descriptorName;

	public static String NavigatorPropertiesSection_Group_generalGroup;

	public static String NavigatorPropertiesSection_Group_name;

	public static String NavigatorPropertiesSection_Group_counter;

	public static String NavigatorPropertiesSection_ProjectSummary_location;

	public static String NavigatorPropertiesSection_ProjectSummary_projectName;

	public static String NavigatorPropertiesSection_ProjectSummary_generalGroup;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

}
