/*
 * Holds localized strings as public static fields that Eclipse NLS fills from the messages bundle
 * when the class loads. Each field receives the bundle value whose key matches its name, and
 * callers read the fields directly.
 */
package pl.edu.agh.cast.editor.util;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "pl.edu.agh.cast.editor.util.messages"; //$NON-NLS-1$
	/**
	 * Fields must stay public, static and non-final so NLS can assign them by reflection. A field
	 * whose key is absent from the bundle gets a missing-message placeholder instead of null.
	 */
	public static String AbstractSaveSelectionCommand_TaskName;
	public static String EditorManager_0;
	public static String EditorManager_1;
	public static String EditorUtil_2;
	public static String EditorUtil_3;
	public static String ProvidedDataSetEditorInput_Untitled;
	public static String SaveSelectionCommand_EmptySelectionMsg;
	public static String SaveSelectionCommand_EmptySelectionTitle;
	public static String SearchDialog_0;
	public static String SearchDialog_1;
	public static String SearchDialog_3;
	public static String SearchDialog_4;
	public static String SearchDialog_5;
	public static String SearchDialog_6;
	public static String SearchDialog_7;
	public static String SearchDialog_8;
	public static String SearchPresenter_0;
	public static String SearchPresenter_2;
	public static String SearchPresenter_3;
	public static String PersistedDataSetProvider_ErrorTitle;
	public static String PersistedDataSetProvider_FileRemovedOrCorrupted;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
