/*
 * Localized strings for the statistics providers, loaded via Eclipse NLS from a properties bundle.
 */
package pl.edu.agh.cast.statistic.util;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties bundle; each public static String field below is assigned from
	 * the bundle key matching its name.
	 */
	private static final String BUNDLE_NAME = "pl.edu.agh.cast.statistic.util.messages"; //$NON-NLS-1$

	public static String AbstractStatisticsProvider_AndOthers;
	public static String AbstractStatisticsProvider_CalculatingProjections;
	public static String AbstractStatisticsProvider_CalculatingStatistics;
	public static String AbstractStatisticsProvider_Grouping;
	public static String AbstractStatisticsProvider_StatsMarker;
	public static String PropertyStatisticsProvider_ConfigureMessage;
	public static String PropertyStatisticsProvider_ConfigureTitle;
	public static String PropertyStatisticsProvider_Count;
	public static String PropertyStatisticsProvider_Distinct;
	public static String PropertyStatisticsProvider_Sum;
	public static String TimeProfileStatisticsProvider_ConfigureMessage;
	public static String TimeProfileStatisticsProvider_Hour;

	static {
		// Runs once at class load, so the fields are populated before any code reads them.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
