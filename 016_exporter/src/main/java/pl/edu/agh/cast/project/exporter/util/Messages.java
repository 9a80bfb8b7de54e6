/*
 * Exposes localized strings as public static fields that are filled once, at class load, from the
 * properties bundle below, each field name being the lookup key. The fields are plain mutable
 * statics, so readers depend on the static initializer having run first. Which strings belong here
 * rather than in the separate branding bundle is decided only by where each field is declared.
 */
package pl.edu.agh.cast.project.exporter.util;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

    /**
     * The NON-NLS marker tells Eclipse tooling that this literal is a bundle name, not
     * user-visible text to externalize.
     */
    private static final String BUNDLE_NAME = "pl.edu.agh.cast.project.exporter.util.messages"; //$NON-NLS-1$

    public static String CompactCaseCommand_2;
    public static String CompactCaseCommand_3;
    
    public static String DataSetsSelectionPage_description;
    public static String DataSetsSelectionPage_missingDataSetsMessage;
    public static String DataSetsSelectionPage_title;
    
    public static String ExportCaseCommand_2;
    public static String ExportCaseCommand_3;
    public static String ExportCaseCommand_5;
    public static String ExportCaseCommand_6;
    public static String ExportCaseCommand_8;
    public static String ExportProjectDialog_dependencyViewerLabel;
    public static String ExportProjectDialog_mainViewerLabel;  
    
    public static String ExportProjectWizard_missingDependenciesDialogDescription;
    public static String ExportProjectWizard_missingDependenciesDialogTitle;
    
    static {
        // NLS uses reflection to assign each public static String field the value stored under its
        // name in the bundle.
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Private constructor makes the class a static holder only, so no instances can be created.
     */
    private Messages() {
        /* not instantiable */
    }
    
}
