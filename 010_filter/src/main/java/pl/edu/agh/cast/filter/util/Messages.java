/*
 * Holds the filter module's localized UI strings as public static fields that Eclipse NLS fills in
 * once, when the class is initialized, from the resource bundle named by BUNDLE_NAME. Callers read
 * the fields directly; for example, both info widgets use
 * Messages.TextWithInfoComposite_FilterValueHint as their hint.
 */
package pl.edu.agh.cast.filter.util;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties bundle, in dotted form. Each field below is filled from the key
	 * of the same name in it.
	 */
	private static final String BUNDLE_NAME = "pl.edu.agh.cast.filter.util.messages"; //$NON-NLS-1$
	
	/**
	 * Fields must stay public, static and non-final so that NLS can assign them by reflection.
	 * Each name is its lookup key, so renaming a field means renaming the matching key in the
	 * bundle.
	 */
	public static String BooleanFilter_Description;
	public static String BooleanFilter_Name;
	public static String ConjunctionFilter_Description;
	public static String ConjunctionFilter_Name;
	public static String DateAfterFilter_Description;
	public static String DateAfterFilter_Name;
	public static String DateBeforeFilter_Description;
	public static String DateBeforeFilter_Name;
	public static String DateEqualsFilter_Description;
	public static String DateEqualsFilter_Name;
	public static String DateNotEqualsFilter_Description;
	public static String DateNotEqualsFilter_Name;
	public static String DaysRangeFilter_Description;
	public static String DaysRangeFilter_Name;
	/**
	 * The seven day-name keys are looked up like any other. Their order here has no effect because
	 * NLS matches by name, not by position.
	 */
	public static String DaysRangeFilterComposite_Fri;
	public static String DaysRangeFilterComposite_Mon;
	public static String DaysRangeFilterComposite_Sat;
	public static String DaysRangeFilterComposite_Sun;
	public static String DaysRangeFilterComposite_Thu;
	public static String DaysRangeFilterComposite_Tue;
	public static String DaysRangeFilterComposite_Wed;
	public static String DefaultFilterComposite_IncorrectFilterConfiguration;
	public static String DisjunctionFilter_Description;
	public static String DisjunctionFilter_Name;
	public static String FilterComposite_MatchingElementsJobName;
	public static String FilterStatisticsComposite_InProgress;
	public static String FilterStatisticsComposite_MatchingElements;
	public static String FilterStatisticsComposite_noMatchingElements;
	public static String HoursRangeFilter_Description;
	public static String HoursRangeFilter_Name;
	public static String IntegerEqualsFilter_Description;
	public static String IntegerEqualsFilter_Name;
	public static String IntegerLessThanFilter_Description;
	public static String IntegerLessThanFilter_Name;
	public static String IntegerMoreThanFilter_Description;
	public static String IntegerMoreThanFilter_Name;
	public static String IntegerNotEqualsFilter_Description;
	public static String IntegerNotEqualsFilter_Name;
	public static String NewFilterDialog_SetFilter;
	public static String StringContainsFilter_Description;
	public static String StringContainsFilter_Name;
	public static String StringEqualsFilter_Name;
	public static String StringNotContainsFilter_Desc;
	public static String StringNotContainsFilter_Name;
	public static String StringNotEqualsFilter_Name;
	public static String StringRegexFilter_Description;
	public static String StringRegexFilter_Name;
	public static String StringStartsWithFilter_Name;
	public static String StringEndsWithFilter_Name;
	public static String StringStartsWithFilter_Description;
	public static String StringEndsWithFilter_Description;
	public static String DefaultPatternFilterComposite_caseSensitive;
	public static String StringListEqualsFilter_Description;
	public static String StringListNotEqualsFilter_Description;
	/**
	 * ComboWithInfoComposite and TextWithInfoComposite both use this as the placeholder in their
	 * empty filter value fields.
	 */
	public static String TextWithInfoComposite_FilterValueHint;
	public static String RangeFilter_Name;
	public static String RangeFilter_Description;
	public static String RangeComposite_From;
	public static String RangeComposite_To;
	public static String AbstractTreeFilterComposite_EmptyValue;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so the class serves only as a holder of static strings and is never instantiated.
	 */
	private Messages() {
	}
}
