/*
 * Checks and converts one latitude or longitude written as decimal degrees, with a dot, comma or
 * space before the fraction, an optional degree sign and an optional hemisphere letter. To pass
 * validate, the text must match the pattern for the axis, its prefix sign must agree with its
 * letter, and the value built by getCoordinate must lie within 85 degrees of zero for latitude or
 * 180 for longitude. toCoordinate reuses getCoordinate without those checks and returns null for
 * text that does not match. toFormat writes the absolute value with eight decimals, a comma and a
 * letter, in a shape the same pattern reads back.
 */
package pl.edu.agh.cast.ui.property.widget.coordinate;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.edu.agh.cast.data.model.Coordinate;
import pl.edu.agh.cast.util.StringUtil;

/**
 * Decimal-Factional formatter.
 * 
 */
public class DecimalPartialCoordinateFormatValidator implements IPartialCoordinateFormatValidator {

    /**
     * Groups are: 1 an optional sign and up to three degree digits, 2 a dot, comma or space
     * followed by any number of fraction digits, 3 an optional space or degree sign, and 4 a space
     * and the hemisphere letter.
     */
    private final static String PASTE_PATTERN_LATITUDE_STRING = "([-\\+]?\\d{1,3})([\\., ]\\d+)?([ °])?( [NS])?";
    private final static String PASTE_PATTERN_LONGITUDE_STRING = "([-\\+]?\\d{1,3})([\\., ]\\d+)?([ °])?( [WE])?";

    private static final Pattern PASTE_PATTERN_LATITUDE = Pattern.compile(PASTE_PATTERN_LATITUDE_STRING, Pattern.CASE_INSENSITIVE);
    private static final Pattern PASTE_PATTERN_LONGITUDE = Pattern.compile(PASTE_PATTERN_LONGITUDE_STRING, Pattern.CASE_INSENSITIVE);

    @Override
    public boolean validate(String format, boolean isLatitude) {
        Matcher matcher = null;
        if (isLatitude) {
            matcher = PASTE_PATTERN_LATITUDE.matcher(format);
        } else {
            matcher = PASTE_PATTERN_LONGITUDE.matcher(format);
        }
        if (matcher.matches() && checkSign(matcher, isLatitude) != 0 && checkBounds(matcher, isLatitude)) {
            return true;
        } else {
            return false;
        }
    }

    private boolean checkBounds(Matcher matcher, boolean isLatitude) {
        Coordinate coordinate = null;
        // Any IllegalArgumentException counts as out of bounds and makes the method return false.
        // This includes the NumberFormatException thrown by the number parsers.
        try {
            coordinate = getCoordinate(matcher);
        } catch (IllegalArgumentException e) {
            // ignore not parsable degrees
        }
        if (coordinate == null) {
            return false;
        }
        if (isLatitude) {
            // The limit is inclusive and applies to the fraction as well, so for latitude 85,0
            // passes while 85,5 fails.
            if (Math.abs(coordinate.getDecimalDegrees()) <= 85d) {
                return true;
            } else {
                return false;
            }
        } else {
            if (Math.abs(coordinate.getDecimalDegrees()) <= 180d) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Returns 1 when there is no letter, and 0 when a minus meets N or E or a plus meets S or W.
     * Otherwise it returns -1 for S or W.
     */
    private int checkSign(Matcher matcher, boolean isLatitude) {
        String group = matcher.group(4);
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

        Matcher matcher = null;
        if (isLatitude) {
            matcher = PASTE_PATTERN_LATITUDE.matcher(format);
        } else {
            matcher = PASTE_PATTERN_LONGITUDE.matcher(format);
        }

        if (matcher.matches()) {
            return getCoordinate(matcher);
        }
        return null;
    }

    /**
     * A fraction uses the decimal-degrees constructor, made negative by an S or W letter. Whole
     * degrees use the prefix sign, then the letter, with minutes, seconds and centiseconds at zero.
     */
    private Coordinate getCoordinate(Matcher matcher) {
        boolean sign = true;
        int degrees = 0;
        int minutes = 0;
        int seconds = 0;
        int centiseconds = 0;
        Coordinate coordinate = null;
        if (!StringUtil.isNullOrEmpty(matcher.group(2))) {
            double decimalDegrees = getDecimalDegrees(matcher);
            String letter = matcher.group(4);
            if (!StringUtil.isNullOrEmpty(letter)
                    && (letter.toUpperCase().contains("S") || letter.toUpperCase().contains("W"))) {
                // Taking the absolute value first keeps -12,5 S at -12.5 instead of flipping it
                // back to positive.
                decimalDegrees = -Math.abs(decimalDegrees);
            }
            coordinate = new Coordinate(decimalDegrees);
        } else if (!StringUtil.isNullOrEmpty(matcher.group(1))) {
            if (matcher.group(1).startsWith("-")) {
                sign = false;
                degrees = Integer.parseInt(matcher.group(1).substring(1));
            } else if (matcher.group(1).startsWith("+")) {
                sign = true;
                degrees = Integer.parseInt(matcher.group(1).substring(1));
            } else {
                sign = true;
                degrees = Integer.parseInt(matcher.group(1));
            }
            String group = matcher.group(4);
            if (!StringUtil.isNullOrEmpty(group)) {
                String upperGroup = group.toUpperCase();
                if (upperGroup.contains("N") || upperGroup.contains("E")) {
                    sign = true;
                } else if (upperGroup.contains("S") || upperGroup.contains("W")) {
                    sign = false;
                }
            }

            coordinate = new Coordinate(sign, degrees, minutes, seconds, centiseconds);
        }
        return coordinate;
    }

    private double getDecimalDegrees(Matcher matcher) {
        // Spaces become commas and commas become dots, so -12 5 and -12,5 both read as -12.5. A
        // leading plus becomes a space, which Double.parseDouble ignores as surrounding
        // whitespace.
        String doubleString = (matcher.group(1) + matcher.group(2)).replace(" ", ",").replace(",", ".").replace("+", " ");
        return Double.parseDouble(doubleString);
    }

    @Override
    public String toFormat(Coordinate coordinate, boolean isLatitude) {
        // The letter comes from getSign and the number from the absolute decimal value, so a
        // southern -12.5 prints as 12,50000000° S.
        boolean sign = coordinate.getSign();
        double decimal = Math.abs(coordinate.getDecimalDegrees());
        String letter = null;
        if (isLatitude) {
            letter = sign ? "N" : "S";
        } else {
            letter = sign ? "E" : "W";
        }
        // String.format uses the default locale, so its decimal separator may already be a comma.
        // Any dot it produces is turned into a comma.
        return String.format("%3.8f° %s", decimal, letter).replace(".", ",");
    }
}
