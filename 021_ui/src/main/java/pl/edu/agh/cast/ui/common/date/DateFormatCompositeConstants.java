/*
 * Holds the shared pattern-letter constants in two disjoint sets, one for date letters and one for
 * time letters. DateFormatComposite and TimeFormatComposite test custom-pattern characters against
 * these sets. The class also holds a sample Date and fixed example strings for format previews.
 */
package pl.edu.agh.cast.ui.common.date;

import com.google.common.collect.Sets;

import java.util.Date;
import java.util.Set;

/**
 * Date format component constants.
 *
 */
public class DateFormatCompositeConstants {

  /**
   * Sample date for format preview.
   */
  public static final Date SAMPLE_DATE = new Date();
  /**
   * Date related characters in date format.
   */
  public static final char DATE_YEAR = 'y';
  public static final char DATE_MONTH = 'M';
  public static final char DATE_WEEK_IN_YEAR = 'w';
  public static final char DATE_WEEK_IN_MONTH = 'W';
  public static final char DATE_DAY_IN_YEAR = 'D';
  public static final char DATE_DAY_IN_MONTH = 'd';
  public static final char DATE_DAY_OF_WEEK = 'E';
  /**
   * Set of date related characters in date format.
   */
  public static final Set<Character> DATE_RELATED_CHARACTERS = Sets.newHashSet(
      DATE_YEAR, DATE_MONTH, DATE_WEEK_IN_YEAR, DATE_WEEK_IN_MONTH,
      DATE_DAY_IN_YEAR, 
      DATE_DAY_IN_MONTH, DATE_DAY_OF_WEEK);

  /**
   * Time related characters in date format.
   */
  public static final char TIME_AM_PM_MARKER = 'a';
  public static final char TIME_HOUR24 = 'H';
  public static final char TIME_HOUR12 = 'h';
  public static final char TIME_MINUTE = 'm';
  public static final char TIME_SECOND = 's';
  public static final char TIME_MILLISECOND = 'S';
  /**
   * This set shares no letter with the date set. Characters are matched by exact case, so 'S'
   * (millisecond) and 's' (second) are both time letters, 'm' is time, and 'M' is only date.
   */
  public static final Set<Character> TIME_RELATED_CHARACTERS = 
      Sets.newHashSet(TIME_AM_PM_MARKER, TIME_HOUR24, TIME_HOUR12, TIME_MINUTE,
          TIME_SECOND, TIME_MILLISECOND);

  /**
   * Examples of date/time parts for format preview. 
   */
 
  public static final String EXAMPLE_YEAR = "1996; 96";
  /**
   * These examples are fixed strings, not computed from SAMPLE_DATE. SAMPLE_DATE is the moment the
   * class was loaded, so the two can differ. The year example holds two forms in one string.
   */
  public static final String EXAMPLE_WEEK_IN_YEAR = "27";
  public static final String EXAMPLE_WEEK_IN_MONTH = "2";
  public static final String EXAMPLE_DAY_IN_YEAR = "189";
  public static final String EXAMPLE_DAY_IN_MONTH = "13";

  /**
   * Time examples, fixed in the same way as the date examples.
   */
  public static final String EXAMPLE_AM_PM_MARKER = "PM";
  public static final String EXAMPLE_HOUR24 = "23";
  public static final String EXAMPLE_HOUR12 = "12";
  public static final String EXAMPLE_MINUTE = "31";
  public static final String EXAMPLE_SECOND = "55";
  public static final String EXAMPLE_MILLISECOND = "987";


 
}
