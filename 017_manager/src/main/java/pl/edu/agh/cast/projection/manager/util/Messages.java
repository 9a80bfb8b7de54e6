/*
 * Holds localized strings that NLS fills from the messages bundle at class load, matching each
 * public static field to the key of the same name.
 */
package pl.edu.agh.cast.projection.manager.util;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    private static final String BUNDLE_NAME = "pl.edu.agh.cast.projection.manager.util.messages";

    public static String DataSetTableProjectionChooser_ComboToolTip;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
    }
}
