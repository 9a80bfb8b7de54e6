/*
 * Holds localized strings in public static fields that the Eclipse NLS class fills from the
 * properties bundle named below, matching each field name to a key in that bundle.
 */
package pl.edu.agh.cast.project.exporter.util;

import org.eclipse.osgi.util.NLS;

public class BrandingMessages extends NLS {
    
    /**
     * NLS resolves this base name to properties files, trying locale-specific variants before the
     * default one.
     */
    private static final String BUNDLE_NAME = "pl.edu.agh.cast.project.exporter.util.branding.messages";
	
	public static String ExportCaseCommand_0;
	public static String ExportCaseCommand_10;
	public static String ExportCaseCommand_9;
    public static String ExportCaseCommand_dialogTitle;
	public static String ExportProjectDialog_switchToNewProject;
	public static String CompactCaseCommand_0;
	public static String CompactCaseCommand_1;
	public static String CompactCaseCommand_4;
	public static String CompactCaseCommand_5;
	
	static {
        NLS.initializeMessages(BUNDLE_NAME, BrandingMessages.class);
    }

    private BrandingMessages() {
        /* not instantiable */
    }
    
}
