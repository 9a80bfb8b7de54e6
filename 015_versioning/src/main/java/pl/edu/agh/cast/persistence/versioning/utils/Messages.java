/*
 * Holds localized message strings that NLS loads from the bundle into the public static fields
 * once the class is loaded.
 */
package pl.edu.agh.cast.persistence.versioning.utils;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "pl.edu.agh.cast.persistence.versioning.utils.messages";

	private Messages() {
	}

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	public static String VersionManager_ConvertingDataSets;
}
