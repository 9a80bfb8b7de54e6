/*
 * Holds the branding-specific localized strings, which NLS fills from the branding messages bundle
 * the first time the class loads.
 */
package pl.edu.agh.cast.ui.navigator.util;

import org.eclipse.osgi.util.NLS;

public class BrandingMessages extends NLS {

	private static final String BUNDLE_NAME = "pl.edu.agh.cast.ui.navigator.util.branding.messages"; //$NON-NLS-1$

	private BrandingMessages() {
	}

	public static String NavigatorTreeView_1;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, BrandingMessages.class);
	}

}
