/*
 * Holds the table editor's localized interface strings as static fields that Eclipse NLS fills
 * from a properties bundle when the class loads.
 */
package pl.edu.agh.cast.table.editor.util;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties file; each key in it must match a field name below.
	 */
	private static final String BUNDLE_NAME = "pl.edu.agh.cast.table.editor.util.messages"; //$NON-NLS-1$

	/**
	 * Non-final so NLS can assign them by reflection during static initialization.
	 */
	public static String DataTableEditor_noDefaultErrorDesc;
	public static String DataTableEditor_noDefaultErrorTitle;
	public static String DataTableEditor_saveConfigurationErrorDialog_Desc;
	public static String DataTableEditor_saveConfigurationErrorDialog_Title;
	public static String DataTableEditor_GeneratingView;
	
	public static String DataViewPropertiesSection_generalGroup;
	public static String DataViewPropertiesSection_dataSetType;
	public static String DataViewPropertiesSection_mainEntityType;
	
	public static String ChangeTypeContribution_ComboTooltip;
	
	public static String SaveSelectionAsAction_Name;
	
	public static String TableEditor_SelectedRows;
	public static String TableEditor_RowCount;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private, since only the static fields are used.
	 */
	private Messages() {
	}
}
