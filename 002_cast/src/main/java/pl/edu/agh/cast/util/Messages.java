/*
 * Provides general localized UI text for buttons, print mode, data set summaries, preferences,
 * resource services and project compatibility dialogs. The text sits in public static String
 * fields that Eclipse NLS fills when the class loads. It is separate from BrandingMessages, which
 * reads its own properties file, so a key must live in the file whose base name belongs to the
 * class that declares its field.
 */
package pl.edu.agh.cast.util;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    /**
     * Each NLS class reads only the file named by its own constant, so a field declared in this
     * class must have its key in this file.
     */
    private static final String BUNDLE_NAME = "pl.edu.agh.cast.util.messages"; //$NON-NLS-1$

    /**
     * Field names double as property keys, and the numbered suffixes are part of the key, so
     * ApplicationActionBarAdvisor_6 reads the entry whose key is exactly
     * ApplicationActionBarAdvisor_6.
     */
    public static String ApplicationActionBarAdvisor_0;
    public static String ApplicationActionBarAdvisor_1;
    public static String ApplicationActionBarAdvisor_6;
    public static String BuiltinResourcesService_description;
    public static String BuiltinResourcesService_name;
    public static String Button_Cancel;
    public static String Button_OK;
    public static String ProjectCompatibilityDialog_Action;
    public static String ProjectCompatibilityDialog_Compatible;
    public static String ProjectCompatibilityDialog_Convert;
    public static String ProjectCompatibilityDialog_Convertible;
    public static String ProjectCompatibilityDialog_DataSetConversions;
    public static String ProjectCompatibilityDialog_Summary;
    public static String ProjectCompatibilityDialog_UnknownModel;
    public static String ProjectCompatibilityDialog_Unsupported;
    public static String ProjectUtil_0;
    public static String ProjectUtil_1;
    public static String ProjectUtil_CompatibilityError;
    public static String ProjectUtil_FilesNotLoaded;
    public static String ProjectUtil_FilesNotLoadedMessage;
    public static String ProjectUtil_NotSupported;
    public static String CastApplication_BackupErrorDialogMessage;
    public static String CastApplication_BackupErrorDialogTitle;
    public static String CastApplication_UnsupportedWorkspaceDialogCancelButton;
    public static String CastApplication_UnsupportedWorkspaceDialogMessage;
    public static String CastApplication_UnsupportedWorkspaceDialogNoButton;
    public static String CastApplication_UnsupportedWorkspaceDialogTitle;
    public static String CastApplication_UnsupportedWorkspaceDialogYesButton;
	/**
	 * Declaration order has no effect on lookup because NLS matches by name, so a new field can go
	 * anywhere in the list as long as its key is added to the file.
	 */
	public static String CreateProjectDialog_5;
	public static String DataSetSummaryComposite_CreationDate;
	public static String DataSetSummaryComposite_ElementsCount;
	public static String DataSetSummaryComposite_Name;
	public static String DataSetSummaryComposite_Properties;
	public static String DataSetSummaryComposite_Total;
	public static String DataSetSummaryComposite_Untitled;
	public static String EditorResourcesUtil_DirLabel;
	public static String PrintModeDialog_0;
	public static String PrintModeDialog_1;
	public static String PrintModeDialog_10;
	public static String PrintModeDialog_11;
	public static String PrintModeDialog_2;
	public static String PrintModeDialog_3;
	public static String PrintModeDialog_4;
	public static String PrintModeDialog_5;
	public static String PrintModeDialog_6;
	public static String PrintModeDialog_7;
	public static String PrintModeDialog_8;
	public static String PrintModeDialog_9;
	public static String GeneralPreferencesPage_ShowStartup;
	public static String GeneralPreferencesPage_SwitchPerspective;
	public static String ResourcesUtil_0;
	public static String ProjectResourcesService_description;
	public static String ProjectResourcesService_name;
	public static String WorkspaceResourcesService_description;
	public static String WorkspaceResourcesService_name;
	
    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * No instances are created; all access goes through the static fields.
     */
    private Messages() {
    }

}
