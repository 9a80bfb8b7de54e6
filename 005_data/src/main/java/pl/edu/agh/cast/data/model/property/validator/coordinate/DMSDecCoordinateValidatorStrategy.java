package pl.edu.agh.cast.data.model.property.validator.coordinate;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.edu.agh.cast.data.model.Coordinate;
import pl.edu.agh.cast.data.model.property.validator.WrongFormatException;

/**
 * This strategy is for parsing DMS format without any delimiters.
 */
@XStreamAlias(value="DMSDecCoordinateValidatorStrategy")
public class DMSDecCoordinateValidatorStrategy implements ICoordinateValidatorStrategy {
	
	/**
	 * This regular expression is used to parse coordinates in following form:
	 * [-]degreeminutesecond[,|.|\s[fraction]][N|S|W|E].
	 * <ul>
	 * <li>
	 * [-] if minus sign is present in beginning
	 * of the coordinate, this means that it isn't cardinal coordinate.
	 * Alternatively, we can use '+' sign to specify, that it is.</li>
	 * <li>[degreeminutesecond] - {6,7} digits integer representing
	 * degrees, minutes and seconds without any delimiters.
	 * If there are only 6 digits, we treat first 2 as representing degree and
	 * the second 2 digits as minutes. Otherwise, first 3 digits represent
	 * degrees, second 2 are minutes and last 2 are seconds.</li>
	 * <li>[,|.|\s[fraction]] the optional fractional representation
	 * of seconds delimited by comma, dot or whitespace</li>
	 * <li><strong>N|S|W|E</strong> - optional characters representing cardinal coordinates
	 * (north, south, west, east)
	 * they may follow coordinate directly or be separated by whitespace, if present.
	 * </li>
	 * </ul>
	 */
	private static final Pattern PATTERN = Pattern.compile(
    		"([-\\+])?(\\d{6,7})([\\.|,|\\s](\\d{3}))?\\s*(N|S|W|E)?");
	
	/*
     * @see pl.edu.agh.cast.data.model.property.validator.coordinate.ICoordinateValidatorStrategy
     * #parse(java.lang.String)
     */
    @Override
    public Coordinate parse(String token) throws WrongFormatException {
    	if (token == null) {
    		throw new WrongFormatException("Token cannot be null");
    	}
    	Matcher matcher = PATTERN.matcher(token);
    	if (!matcher.matches()) {
    		throw new WrongFormatException("Cannot parse input token: " + token);
    	}
    	String stringSign = matcher.group(1);
    	String direction = matcher.group(5);
    	if (direction != null && stringSign != null) {
    		throw new WrongFormatException(
    				"Passed argument cannot have both: sign and cardinar direction" );
    	}
    	boolean sign = stringSign == null ? true : stringSign.equals("+");
    	String intValues = matcher.group(2);
    	int intLength = intValues.length();
    	// Digits are split from the right: the last two are seconds, the two before are minutes,
    	// and the rest are degrees. So "503012" gives 50°30'12" and "1503012" gives 150°30'12".
    	int degrees = parseInt(intValues.substring(0, intLength - 4));
    	int minutes = parseInt(intValues.substring(intLength - 4, intLength - 2));
    	int seconds = parseInt(intValues.substring(intLength - 2));
    	// The fraction, if present, is exactly three digits of thousandths of a second, separated
    	// by a dot, comma or whitespace.
    	String fractionalPart = matcher.group(4) == null ? "0" : matcher.group(4);
    	// last digit is to be rounded
    	int centiseconds = (parseInt(fractionalPart) + 5) / 10;
    	try {
			if (direction != null) {
				return new Coordinate(degrees, minutes, seconds, centiseconds,
				        direction.charAt(0));
			}
			return new Coordinate(sign, degrees, minutes, seconds,
					centiseconds);
        } catch (IllegalArgumentException e) {
    		throw new WrongFormatException(e);
    	}
    }
    
    /**
     * Turns a NumberFormatException into WrongFormatException. Since nothing is declared here,
     * WrongFormatException must be unchecked.
     */
    private static int parseInt(String value) {
    	try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			throw new WrongFormatException(e);
		}
    }

    /*
     * @see pl.edu.agh.cast.data.model.property.validator.coordinate.ICoordinateValidatorStrategy
     * #format(pl.edu.agh.cast.data.model.Coordinate)
     */
    @Override
    public String format(Coordinate coordinate) {
    	boolean sign = coordinate.getSign();
    	int degrees = coordinate.getDegrees();
    	int minutes = coordinate.getMinutes();
    	int seconds = coordinate.getSeconds();
    	int centiseconds = coordinate.getCentiseconds();
    	String signPrefix = sign ? "" : "-";
		// Fields are zero-padded to two digits and centiseconds are written as three-digit
		// thousandths. For example, 50°30'12" with 13 cs gives "503012.130". A sign prefix is
		// used, never a letter.
		return String.format(signPrefix + "%02d%02d%02d.%03d",
				degrees, minutes, seconds, centiseconds * 10);
    }
}
