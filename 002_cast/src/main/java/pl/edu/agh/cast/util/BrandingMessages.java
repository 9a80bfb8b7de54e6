/*
 * Holds localized text for the project creation, renaming, startup, compatibility and backup
 * dialogs as public static String fields. Eclipse NLS fills these fields once, when the class is
 * first loaded. Code reads a field directly, and class loading makes sure the static block has run
 * before any read.
 */
package pl.edu.agh.cast.util;

import org.eclipse.osgi.util.NLS;

public class BrandingMessages extends NLS {
    /**
     * Base name of the properties file; NLS resolves it for the current locale, trying a
     * locale-suffixed variant before the default file.
     */
    private static final String BUNDLE_NAME = "pl.edu.agh.cast.util.branding.messages"; //$NON-NLS-1$
	/**
	 * Each field name must equal a key in the properties file, because NLS assigns values by
	 * reflection. Renaming a field without renaming its key leaves the field with a
	 * missing-message placeholder instead of the text.
	 */
	public static String ProjectCompatibilityDialog_ProjectOldVersion;
	public static String ProjectCompatibilityDialog_CreateNewProject;
	public static String ProjectCompatibilityDialog_OverrideProject;
    public static String CreateProjectAction_3;
	public static String CreateProjectAction_4;
	public static String CreateProjectAction_5;
	public static String CreateProjectAction_6;
	public static String CreateProjectDialog_1;
	public static String CreateProjectDialog_3;
	public static String CreateProjectDialog_4;
	public static String CreateProjectAction_1;
	public static String CreateProjectAction_2;
	public static String CreateProjectAction_7;
	public static String CreateProjectAction_8;
	public static String RenameProjectAction_NoProjMsg;
	public static String RenameProjectDialog_0;
	public static String RenameProjectDialog_4;
	public static String RenameProjectDialog_5;
	public static String ApplicationWorkbenchAdvisor_3;
	public static String ApplicationWorkbenchAdvisor_4;
	public static String ApplicationWorkbenchAdvisor_7;
	public static String ApplicationWorkbenchAdvisor_8;
	public static String ApplicationWorkbenchAdvisor_9;
	public static String BackupUtil_DirectoryExists;
	public static String BackupUtil_DirectoryExistsMessage;
	public static String ProjectService_ConversionMessage;
	public static String ProjectService_ConversionNeeded;
	public static String ProjectService_DirectoriesMessage;
	public static String ProjectService_DirectoriesTitle;
	public static String ProjectService_NotSupportedVersionErrorDescription;
	public static String ProjectService_NotSupportedVersionErrorTitle;
	public static String ProjectStartupDialog_0;
	public static String ProjectStartupDialog_9;
	public static String ProjectStartupDialog_10;
	public static String ProjectStartupDialog_11;
	public static String ProjectStartupDialog_12;
	public static String ProjectStartupDialog_1;
	public static String ProjectStartupDialog_2;
	public static String ProjectStartupDialog_3;
	public static String ProjectStartupDialog_4;
	public static String ProjectStartupDialog_5;
	public static String ProjectStartupDialog_6;
	public static String ProjectStartupDialog_7;
	public static String ProjectStartupDialog_8;
	public static String ProjectStartupDialog_13;
	public static String ProjectUtil_WrongProjectTitle;
	public static String ProjectUtil_WrongProjectMessage;
	public static String ProjectUtil_WrongProjectMRUMessage;
	public static String ProjectService_ConversionInProgress;

	static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, BrandingMessages.class);
    }

    /**
     * Private so that the class serves only as a holder of static fields.
     */
    private BrandingMessages() { }
}
