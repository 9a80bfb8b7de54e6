/*
 * Loads the statistics editor texts into the public static String fields, each from the bundle
 * entry of the same name.
 */
package pl.edu.agh.cast.statistic.editor.util;

import org.eclipse.osgi.util.NLS;

/**
 * Texts of the statistics editor and its commands.
 */
public class Messages extends NLS {
	private static final String BUNDLE_NAME = "pl.edu.agh.cast.statistic.editor.util.messages"; //$NON-NLS-1$

	public static String ShowStatisticsAction_NoStatsMsg;
	public static String ShowStatisticsAction_NoStatsTitle;
	public static String StatisticsComposite_NoDesc;

	static {
		// This fills every field once, when the class is first used.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * There are no instances, only static fields.
	 */
	private Messages() {
	}
}
