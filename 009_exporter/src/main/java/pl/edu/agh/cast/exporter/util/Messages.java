/*
 * Holds localized strings that NLS fills from the messages bundle when the class loads, giving
 * each public static field the value of the bundle key with the same name.
 */
package pl.edu.agh.cast.exporter.util;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "pl.edu.agh.cast.exporter.util.messages"; //$NON-NLS-1$

	public static String ExportDataSetCommand_ErrorDialogDesc;

	public static String ExportDataSetCommand_ErrorDialogTitle;

	public static String ExporterWizard_0;

	public static String ExporterWizard_1;

	public static String ExporterWizard_2;

	public static String XLSEmitter_SheetName;

	public static String XLSXEmitter_SheetName;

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
