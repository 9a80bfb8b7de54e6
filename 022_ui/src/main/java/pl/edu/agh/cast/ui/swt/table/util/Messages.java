/*
 * Holds the table UI's localized strings. The static block has NLS load the message bundle named
 * by BUNDLE_NAME into the public static String fields, matching each field to the bundle key of
 * the same name.
 */
package pl.edu.agh.cast.ui.swt.table.util;

import org.eclipse.osgi.util.NLS;

public final class Messages extends NLS {

	private static final String BUNDLE_NAME = "pl.edu.agh.cast.ui.swt.table.util.messages"; //$NON-NLS-1$

	public static String AdjustColumnWidthsAction_Label;

	public static String CopyToClipboardAction_Label;

	public static String HideEmptyColumnsAction_Label;

	public static String ShowAllColumnsAction_Label;

	public static String ShowHideColumnAction_CannotHideColumn;

	public static String ShowHideColumnAction_OneColumnShowWarn;

	public static String SwtTableComposite_AllColumnsAreEmpty;

	public static String SwtTableComposite_CannotHideColumns;

	public static String SwtTableComposite_Row_Number;

	public static String SwtTableComposite_Summary;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so the class is used only through its static fields.
	 */
	private Messages() {
	}
}
