package pl.edu.agh.cast.filter.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import pl.edu.agh.cast.filter.date.DateType;
import pl.edu.agh.cast.filter.date.DateWithType;

/**
 * Provides methods which validates and converts string with input values for
 * filters
 * 
 */
public class FormatParser {

	/**
	 * Formats of dates received from User
	 */
	public static final SimpleDateFormat SECONDS_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static final SimpleDateFormat MINUTES_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	public static final SimpleDateFormat HOURS_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH");
	public static final SimpleDateFormat DAYS_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Regular expressions patterns for calendar hours and days
	 */
	private static final String HOUR_RANGE_PATTERN = "[\\s]*[\\d]+[\\s]*([:][\\s]*[\\d]+[\\s]*){0,1}(([-][\\s]*[\\d]+[\\s]*){0,1}([:][\\s]*[\\d]+[\\s]*){0,1}){0,1}";
	private static final Pattern RANGES_PATTERN = Pattern.compile(HOUR_RANGE_PATTERN + "([,]" + HOUR_RANGE_PATTERN
			+ ")*");

	private static final String DAYS_RANGE_PATTERN = "[\\d]+([-][\\d]+){0,1}";

	private static final String DAYS_RANGES_PATTERN = DAYS_RANGE_PATTERN + "([,]" + DAYS_RANGE_PATTERN + ")*";


	/**
	 * Exception used internally to indicate invalid input data from GUI 
	 */
	private static class InvalidFilterException extends Exception {

		private static final long serialVersionUID = -2581081730017690561L;
		
	}

	/**
	 * Converts input from Filter Editor Textbox to Date format with type
	 * 
	 * @param param
	 *            String param from Filter Editor Textbox
	 * @return DateWithType with converted data
	 */
	public static DateWithType convertDateFilterValue(String param) {

		DateWithType date = null;
		// The most precise format is tried first. DateFormat.parse may stop before the end of the
		// text, so DAYS_FORMAT alone would accept "2010-05-01 10:30" and drop the time. Formats
		// and types are paired by index.
		DateFormat[] dateFormats = new DateFormat[] { SECONDS_FORMAT, MINUTES_FORMAT, HOURS_FORMAT, DAYS_FORMAT };
		DateType[] dateTypes = new DateType[] { DateType.SECONDS, DateType.MINUTES, DateType.HOURS, DateType.DAYS };
		for (int i = 0; date == null && i < dateFormats.length; i++) {
			try {
				date = new DateWithType(dateFormats[i].parse(param), dateTypes[i]);
			} catch (ParseException pe) {

			}
		}
		// Null when no format accepts param.
		return date;
	}

	/**
	 * Converts range [] [], ([,] [] []) to list of filters
	 * 
	 * @param param
	 *            String param from Filter Editor Textbox
	 * @return Filters from range of values. value of the same filter overlap
	 *         with each other
	 */
	public static List<Integer> convertDaysRangeFilterValue(String param) {

		// Spaces are removed before both matching and splitting, so "1 - 3, 5" is read the same as
		// "1-3,5".
		String filterClean = param.replaceAll(" ", "");
		String[] ranges = filterClean.split(",");

		List<Integer> filters = new ArrayList<Integer>();
		Pattern p = Pattern.compile(DAYS_RANGES_PATTERN);
		Matcher m = p.matcher(filterClean);
		// The whole text must consist of numbers, single-hyphen ranges and commas. Anything else
		// returns null.
		if (!m.matches()) {
			return null;
		}
		try {

			for (String range : ranges) {

				String[] hours = range.split("-");
				int day1 = 0;
				int day2 = 0;
				if (hours.length == 2) {
					day1 = Integer.valueOf(hours[0]);
					day2 = Integer.valueOf(hours[1]);

					// Only the upper bound 7 is checked, since the pattern already rules out
					// negatives. "1-3,5" gives [1, 2, 3, 5]. "5-2" adds nothing, and duplicates
					// are kept.
					if (day1 > 7 || day2 > 7) {
						throw new InvalidFilterException(); //specyfic for day ranges
					}
					for (int i = day1; i <= day2; i++) {
						filters.add(i);
					}
				} else if (hours.length == 1) {
					day1 = Integer.valueOf(hours[0]);

					if (day1 > 7) {
						throw new InvalidFilterException(); //specyfic for day ranges
					}
					filters.add(day1);
				} else {
					throw new InvalidFilterException(); //wrong input data
				}
			}
		} catch (NumberFormatException e1) {
			// A number too large for int ends up here and yields null.
			filters = null;
		} catch (InvalidFilterException e1) {
			filters = null;
		}

		return filters;
	}

	/**
	 * Converts range [] [], ([,] [] []) to list of filters
	 * 
	 * @param param
	 *            String param from Filter Editor Textbox
	 * @return Filters from range of values. value of the same filter overlap
	 *         with each other
	 */
	public static List<Integer[]> convertHoursRangeFilterValue(String param) {

		String filterClean = param.replaceAll(" ", "");
		String[] ranges = filterClean.split(",");

		// Text that fails the pattern returns null, and so does any range that getFilterValue
		// rejects.
		if (!RANGES_PATTERN.matcher(filterClean).matches())
			return null;

		List<Integer[]> resultFilters = new ArrayList<Integer[]>();

		try {
			for (String range : ranges) {

				Integer[] beginHour = null;
				Integer[] endHour = null;
				// Layout is {beginHour, beginMinute, endHour, endMinute}. The array is
				// zero-filled, so end parts that are never set read as 0.
				Integer[] filterArray = new Integer[4];
				Arrays.fill(filterArray, 0);

				String[] hours = range.split("-");

				if (hours.length == 2) {

					beginHour = getFilterValue(hours[0]);
					endHour = getFilterValue(hours[1]);
				} else if (hours.length == 1) {
					beginHour = getFilterValue(hours[0]);
				} else {
					throw new InvalidFilterException(); //wrong input data
				}

				if (beginHour == null) {
					throw new InvalidFilterException(); //wrong input data
				}

				// beginHour[1] is null when no minutes were typed, so this entry becomes null
				// rather than 0. For example, "10-12" gives {10, null, 12, null}.
				filterArray[0] = beginHour[0];
				filterArray[1] = beginHour[1];

				if (endHour != null) {
					filterArray[2] = endHour[0];
					filterArray[3] = endHour[1];
				} else {
					endHour = new Integer[2];
					endHour[0] = 0;
					endHour[1] = 0;
					// A lone hour spans one hour and a lone hour:minute spans one minute. "10"
					// gives {10, null, 11, 0}, "10:15" gives {10, 15, 10, 16}, and "23" gives end
					// hour 24.
					if (beginHour[1] == null) {
						filterArray[2] = beginHour[0] + 1;
					} else {
						filterArray[2] = beginHour[0];
						filterArray[3] = beginHour[1] + 1;
					}
				}
				resultFilters.add(filterArray);
			}
		} catch (InvalidFilterException e) {
			return null;
		}

		return resultFilters;
	}

	/**
	 * Converts single hours input and converts it to table of {hour, minutte}.
	 * 
	 * @param args
	 *            String with input
	 * @return Filter from from the input data.
	 */
	private static Integer[] getFilterValue(String args) throws InvalidFilterException {
		String[] splitValue = null;

		// "10" gives {10, null} and "10:30" gives {10, 30}. More than one colon is rejected.
		splitValue = args.split(":");

		Integer[] retArray = new Integer[2];
		if (splitValue.length == 1) {
			try {
				retArray[0] = Integer.valueOf(splitValue[0]);
			} catch (NumberFormatException e) {
				throw new InvalidFilterException();
			}
			retArray[1] = null;
		} else if (splitValue.length == 2) {
			try {
				retArray[0] = Integer.valueOf(splitValue[0]);
				retArray[1] = Integer.valueOf(splitValue[1]);
			} catch (NumberFormatException e) {
				throw new InvalidFilterException();
			}
		} else {
			throw new InvalidFilterException();
		}
		//treat 24 as 0
		if (retArray[0] == 24) {
			retArray[0] = 0;
		}

		//verify that entered data is valid
		if (retArray[0] < 0 || retArray[0] > 23) {
			throw new InvalidFilterException();
		} else if (retArray[1] != null && (retArray[1] < 0 || retArray[1] >= 60)) {
			throw new InvalidFilterException();
		}

		return retArray;
	}

	/**
	 * Convert from String to pattern. If the string is incorrect pattern, it
	 * returns null.
	 * 
	 * @param param
	 *            Regular Expression
	 * @return Pattern
	 */
	public static Pattern convertToPattern(String param) {
		Pattern pattern;
		try {
			// Returns null on invalid syntax instead of throwing.
			pattern = Pattern.compile(param);
		} catch (PatternSyntaxException pse) {
			pattern = null;
		}
		return pattern;
	}

}
