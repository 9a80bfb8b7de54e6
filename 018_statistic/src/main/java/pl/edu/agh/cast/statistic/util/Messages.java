package pl.edu.agh.cast.statistic.util;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "pl.edu.agh.cast.statistic.util.messages"; //$NON-NLS-1$

	public static String AbstractStatisticsProvider_AndOthers;
	public static String AbstractStatisticsProvider_CalculatingProjections;
	public static String AbstractStatisticsProvider_CalculatingStatistics;
	public static String AbstractStatisticsProvider_Grouping;
	public static String AbstractStatisticsProvider_StatsMarker;

	static {
		// Fills the static String fields from the bundle by matching field names to keys, so
		// renaming a field breaks its lookup.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
