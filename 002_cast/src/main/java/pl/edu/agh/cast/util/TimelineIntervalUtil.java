/*
 * Converts between a count of seconds and interval text built from y, m, w, d and h parts,
 * counting a year as 365 days, a month as 30 days and a week as 7 days. PATTERN validates the
 * text, and its even-numbered groups hold each unit's digits.
 */
package pl.edu.agh.cast.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helper methods for timeline interval strings such as "1y 2m 3w 4d 5h".
 */
public final class TimelineIntervalUtil {
    /**
     * Every unit group is optional, so the empty string matches and parses to 0.
     */
    private static final String STRING_PATTERN = 
			"^((0*[0-9]|0*[1-5][0-9])y)?"+"\\s?"+
			"((0*[0-9]{1,2}|0*[0-7][0-9]{1,2})m)?"+"\\s?"+
			"((0*[0-9]{1,3}|0*[0-2][0-9]{1,3})w)?"+"\\s?"+
			"((0*[0-9]{1,4}|0*[0-2][0-9]{1,4})d)?"+"\\s?"+
			"((0*[0-9]{1,5}|0*[0-4][0-9]{1,5})h)?$";
	private static final Pattern PATTERN = Pattern.compile(STRING_PATTERN);

    /**
     * Peels off whole years, months, weeks and days in turn, appending only nonzero units with no
     * spaces between them. For 90000 seconds (25 hours) it yields "1d1h", and for 0 it returns an
     * empty string.
     */
    public static String getStringFormatFromSeconds(int sec){
        String newInterval = new String();

        int seconds = sec;

        int years = ((seconds/60)/60)/24/365;
        if(years != 0){
        	seconds -= ((years*60)*60)*24*365;
        	newInterval += years + "y";
        }

        int months = ((seconds/60)/60)/24/30;
        if(months != 0){
        	seconds -= ((months*60)*60)*24*30;
        	newInterval += months + "m";
        }

        int weeks = (((seconds/60)/60)/24/7)%5;
        if(weeks != 0){
			seconds -= ((weeks*60)*60)*24*7;
			newInterval += weeks + "w";
        }

        int days = ((seconds/60)/60)/24%7;
        if(days != 0){
			seconds -= ((days*60)*60)*24;
			newInterval += days + "d";
        }

        int hours = ((seconds/60)/60)%24;
        if(hours != 0){
			newInterval += hours + "h";
        }

        return newInterval;
    }

    public static String formatValue(String intervalFormat) {
    	// Adds a space after each lowercase letter that is not already followed by whitespace or a
    	// dollar sign, then trims the trailing space, so "1d1h" becomes "1d 1h".
    	return intervalFormat.replaceAll("[a-z](?![$\\s])", "$0 ").trim();
    }

    public static Integer parseStringToMilliseconds(String string) {
    	Matcher matcher = PATTERN.matcher(string);
    	if (matcher.matches()) {
    		int hours = matcher.group(10) == null ? 0 : Integer.parseInt(matcher.group(10));
    		int days = matcher.group(8) == null ? 0 : Integer.parseInt(matcher.group(8));
    		int weeks = matcher.group(6) == null ? 0 : Integer.parseInt(matcher.group(6));
    		int months = matcher.group(4) == null ? 0 : Integer.parseInt(matcher.group(4));
    		int years = matcher.group(2) == null ? 0 : Integer.parseInt(matcher.group(2));
    		
    		// Sums everything in hours and multiplies by 3600, so the result is in seconds: "1d
    		// 2h" gives 26 hours, which is 93600.
    		int newSelection = (years * 365 * 24) + (months * 30 * 24) + (weeks * 7 * 24) + (days * 24) + hours;
            return (newSelection * 60) * 60;
    	}
    	// Text that fails the pattern yields null rather than 0.
    	return null;
    }
    
    public static boolean isStringMatchingPattern(String string) {
    	Matcher matcher = PATTERN.matcher(string);
    	return matcher.matches();
    }
    
}
