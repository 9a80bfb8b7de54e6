/*
 * Checks and converts one latitude or longitude written as degrees, minutes, seconds and
 * hundredths of a second, optionally followed by a hemisphere letter. Both validate and
 * toCoordinate run parse, which matches the text against the pattern for the chosen axis and fills
 * a CoordinateFields holder. validate then range-checks those fields, while toCoordinate builds a
 * Coordinate from them without any check, so text should pass validate first. toFormat goes the
 * other way, taking the text from the Coordinate itself with a letter for the axis.
 */
package pl.edu.agh.cast.ui.property.widget.coordinate;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.edu.agh.cast.data.model.Coordinate;
import pl.edu.agh.cast.util.StringUtil;

/**
 * Validator for coordinates in DMS format.
 * 
 */
public class DMSPartialCoordinateFormatValidator implements IPartialCoordinateFormatValidator {

    /**
     * Groups are: 1 an optional sign and the degrees, 2 minutes after a space or degree sign, 3
     * seconds after an apostrophe or space, 4 hundredths after a dot, comma or space, 5 an
     * optional space or double quote, and 6 the letter, N or S here and W or E for longitude.
     * Because a space can separate every part, 10 20 30 40 S gives minutes 20, seconds 30 and
     * hundredths 40.
     */
    private final static String PATTERN_LATITUDE_STRING = "([-\\+]?\\d{1,3})([ °]\\d{1,2})?([' ]\\d{1,2})?([\\., ]\\d{1,2})?( |\" |\")?([NS])?";
    private final static String PATTERN_LONGITUDE_STRING = "([-\\+]?\\d{1,3})([ °]\\d{1,2})?([' ]\\d{1,2})?([\\., ]\\d{1,2})?( |\" |\")?([WE])?";

    private static final Pattern PATTERN_LATITUDE = Pattern.compile(PATTERN_LATITUDE_STRING, Pattern.CASE_INSENSITIVE);
    private static final Pattern PATTERN_LONGITUDE = Pattern.compile(PATTERN_LONGITUDE_STRING, Pattern.CASE_INSENSITIVE);

    private final class CoordinateFields {
        public boolean sign = true;
        public int degrees = 0;
        public int minutes = 0;
        public int seconds = 0;
        public int centiseconds = 0;
    }

    @Override
    public boolean validate(String format, boolean isLatitude) {
        CoordinateFields parse = parse(format, isLatitude);
        return areFieldsValid(isLatitude, parse);

    }

    private boolean areFieldsValid(boolean isLatitude, CoordinateFields parse) {
        // Degrees exactly at the limit, 85 for latitude or 180 for longitude, pass only with zero
        // minutes, seconds and hundredths: 85 00 passes, but 85 01 fails.
        if (parse.degrees == (isLatitude ? 85d : 180d)) {
            if (parse.minutes + parse.seconds + parse.centiseconds == 0) {
                return true;
            } else {
                return false;
            }
        } else {
            boolean valid = true;
            // Below the limit each part must stay inside its unit range, so 84 59 59.99 passes and
            // 84 60 fails. The degrees >= 0 test also rejects the -1 that parse leaves behind.
            valid = valid && parse.degrees < (isLatitude ? 85d : 180d);
            valid = valid && parse.degrees >= 0;
            valid = valid && parse.minutes < 60;
            valid = valid && parse.minutes >= 0;
            valid = valid && parse.seconds < 60;
            valid = valid && parse.seconds >= 0;
            valid = valid && parse.centiseconds < 100;
            valid = valid && parse.centiseconds >= 0;
            return valid;
        }
    }

    private CoordinateFields parse(String format, boolean isLatitude) {
        Matcher matcher = null;
        if (isLatitude) {
            matcher = PATTERN_LATITUDE.matcher(format);
        } else {
            matcher = PATTERN_LONGITUDE.matcher(format);
        }

        CoordinateFields fields = new CoordinateFields();
        // Degrees start at -1, so text that does not match, or whose prefix sign contradicts its
        // letter, fails in areFieldsValid.
        fields.degrees = -1;
        if (matcher.matches()) {
            // checkSign returns 0 for contradictions such as -10 N or +10 S. The text -10 S is
            // accepted, because both the minus and the S mean negative.
            if (checkSign(matcher, isLatitude) != 0) {
                if (!StringUtil.isNullOrEmpty(matcher.group(1))) {
                    if (matcher.group(1).startsWith("-")) {
                        fields.sign = false;
                        fields.degrees = Integer.parseInt(matcher.group(1).substring(1));
                    } else if (matcher.group(1).startsWith("+")) {
                        fields.sign = true;
                        fields.degrees = Integer.parseInt(matcher.group(1).substring(1));
                    } else {
                        fields.sign = true;
                        fields.degrees = Integer.parseInt(matcher.group(1));
                    }
                }
                // Each optional group begins with its one-character separator, which substring(1)
                // removes before the digits are parsed.
                if (!StringUtil.isNullOrEmpty(matcher.group(2))) {
                    fields.minutes = Integer.parseInt(matcher.group(2).substring(1));
                }
                if (!StringUtil.isNullOrEmpty(matcher.group(3))) {
                    fields.seconds = Integer.parseInt(matcher.group(3).substring(1));
                }
                if (!StringUtil.isNullOrEmpty(matcher.group(4))) {
                    fields.centiseconds = Integer.parseInt(matcher.group(4).substring(1));
                }
                // The letter overrides the prefix sign, so 10 S gives a negative value without any
                // minus.
                String group = matcher.group(6);
                if (!StringUtil.isNullOrEmpty(group)) {
                    String upperGroup = group.toUpperCase();
                    if (upperGroup.contains("N") || upperGroup.contains("E")) {
                        fields.sign = true;
                    } else if (upperGroup.contains("S") || upperGroup.contains("W")) {
                        fields.sign = false;
                    }
                }
            }
        }
        return fields;
    }

    /**
     * Returns 1 when there is no letter, 0 when the leading sign disagrees with the letter, and -1
     * for an S or W value. parse only tests whether the result is non-zero.
     */
    private int checkSign(Matcher matcher, boolean isLatitude) {
        String group = matcher.group(6);
        if (StringUtil.isNullOrEmpty(group)) {
            return 1;
        }
        String upperGroup = group.toUpperCase();
        int ret = 0;
        if (upperGroup.contains("N") || upperGroup.contains("E")) {
            ret = matcher.group().startsWith("-") ? 0 : 1;
        } else if (upperGroup.contains("S") || upperGroup.contains("W")) {
            ret = matcher.group().startsWith("+") ? 0 : -1;
        } else {
            ret = matcher.group().startsWith("-") ? -1 : 1;
        }

        return ret;
    }

    @Override
    public Coordinate toCoordinate(String format, boolean isLatitude) {
        CoordinateFields parse = parse(format, isLatitude);
        return new Coordinate(parse.sign, parse.degrees, parse.minutes, parse.seconds, parse.centiseconds);
    }

    @Override
    public String toFormat(Coordinate coordinate, boolean isLatitude) {
        return coordinate.toStringWithLetter(isLatitude);
    }
}
