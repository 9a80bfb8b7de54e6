/*
 * Exposes localized merge-utility labels as static string fields, loaded through Eclipse NLS.
 */
package pl.edu.agh.cast.merge.util;

import org.eclipse.osgi.util.NLS;

/**
 * Localized strings of the merge utilities.
 */

public class Messages extends NLS {

    private static final String BUNDLE_NAME = "pl.edu.agh.cast.merge.util.messages"; //$NON-NLS-1$

    public static String MergeTemplateManager_MergeTemplateDirectoryLabel;

    static {
	// Runs once at class load and fills each public static field from the bundle key matching its
	// name.
	NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
    }

}
