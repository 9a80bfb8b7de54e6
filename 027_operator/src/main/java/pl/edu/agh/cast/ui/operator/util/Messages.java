/*
 * Holds the operator UI's localized strings as static fields, which Eclipse NLS fills from a
 * properties bundle when the class is first loaded.
 */
package pl.edu.agh.cast.ui.operator.util;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties files that NLS searches; the locale-specific variants share this
	 * name.
	 */
	private static final String BUNDLE_NAME = "pl.edu.agh.cast.ui.operator.util.messages"; //$NON-NLS-1$

	/**
	 * Private so the class is never instantiated; callers read only the static fields.
	 */
	private Messages() {
	}

	/**
	 * Each field name must match a key in the bundle, so renaming a field means renaming its key
	 * too.
	 */
	public static String ChooseOperatorInputDialog_description;
	public static String InputParametersViewer_deleteAction;
	public static String InputParametersViewer_description;
	public static String AbstractOperatorCommand_0;
	public static String RunOperatorWizardCommand_0;
	public static String RunOperatorWizardCommand_1;
	public static String InputParametersViewer_atLeastQuantity;
	public static String ChooseOperatorInputDialog_clearAllButton;
	public static String InputParametersViewer_exactlyQuantity;
	public static String InputParametersViewer_FromToQuantity;
	public static String OperatorExecutor_ReadingDataSets;
	public static String OperatorExecutor_ConversionFailedTitle;
	public static String OperatorExecutor_ConversionFailedDesc;
	public static String OperatorExecutor_DirtyEditorTitle;
	public static String OperatorExecutor_DirtyEditorDesc;
	public static String OperatorExecutor_AskTitle;
	public static String OperatorExecutor_SaveQuestion;
	public static String OperatorExecutor_OpenEditorQuestion;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
