package pl.edu.agh.cast.data.model.property.validator.coordinate;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.edu.agh.cast.data.model.Coordinate;
import pl.edu.agh.cast.data.model.property.validator.WrongFormatException;

/**
 * Strategy for parsing and validating coordinates expressed in DMS format.
 */
@XStreamAlias(value = "DMSCoordinateValidatorStrategy")
public class DMSCoordinateValidatorStrategy implements ICoordinateValidatorStrategy {

	/**
	 * This regular expression is used to parse coordinates in following form:
	 * [-][degree]°[minute]'[second][,|.[centisecond]][[']']N|S|W|E.
	 * <ul>
	 * <li>
	 * [-] if minus sign is present in begining
	 * of the coordinate, this means that it isn't cardinal coordinate.
	 * Alternatively, we can use '+' sign to specify, that it is.</li>
	 * <li>[degree] - number of degrees. This value can consist of up to 3 digits,
	 * e.g. <i>155</i></li>
	 * <li>[minute] - number of minutes, 1 or 2 digits.</li>
	 * <li>[second] - number of seconds, maximum 2 digits; may be omitted.</li>
	 * <li>[centisecond] - number of centiseconds, 2 digits maximum.</li>
	 * <li>[,|.] - separator of natural and fractional part.</li>
	 * <li>[[']<code>]</code> - sequence representing seconds measurement unit.</li>
	 * <li><b>N|S|W|E</b> - characters representing cardinal coordinates (north,south,west,east)
	 * this can come together with coordinate, but can be also separated by space.</li>
	 * </ul>
	 */
	private static final Pattern PATTERN = Pattern.compile(
    		"([-\\+])?(\\d{1,3})°(\\d{1,2})'(\\d{0,2})([\\.|,](\\d{1,2}))?(\"|'')\\s*(N|S|W|E)?");
	
	/*
     * @see pl.edu.agh.cast.data.model.property.validator.coordinate.ICoordinateValidatorStrategy
     * #parse(java.lang.String)
     */
    @Override
    public Coordinate parse(String token) throws WrongFormatException {
    	if (token == null) {
    		throw new WrongFormatException("Token cannot be null");
    	}
    	// matches() requires the whole token to fit the pattern. Leading or trailing spaces are
    	// not trimmed and make it fail.
    	Matcher matcher = PATTERN.matcher(token);
    	if (!matcher.matches()) {
    		throw new WrongFormatException("Cannot parse input token: " + token);
    	}
    	String stringSign = matcher.group(1);
    	String direction = matcher.group(8);
    	// A sign and a cardinal letter are mutually exclusive, because both would set the
    	// hemisphere.
    	if (direction != null && stringSign != null) {
    		throw new WrongFormatException(
    				"Passed argument cannot have both: sign and cardinar direction" );
    	}
    	// A missing sign means positive; a present sign counts as positive only if it is "+".
    	boolean sign = stringSign == null ? true : stringSign.equals("+");
    	int degrees = Integer.parseInt(matcher.group(2));
    	int minutes = Integer.parseInt(matcher.group(3));
    	// Group 4 is \d{0,2}, so it always matches, possibly empty. For example, 50°3'" gives 0
    	// seconds.
    	int seconds = matcher.group(4).equals("") ? 0 : Integer.parseInt(matcher.group(4));
    	int centiseconds = parseCentiseconds(matcher.group(6));
    	try {
        	// With a letter, Coordinate gets the letter and the parsed sign is unused.
        	if (direction != null) {
        		return new Coordinate(degrees, minutes, seconds, centiseconds,
        				direction.charAt(0));
        	}
        	return new Coordinate(sign, degrees, minutes, seconds, centiseconds);
    	} catch (IllegalArgumentException e) {
    		throw new WrongFormatException(e);
    	}
    }
    
    /**
     * Parses representation of centiseconds. It expects,
     * that 1-digit centiseconds value is shifted to left.
     * @param centisecondsString
     * @return Integer corresponding to input string.
     */
    private static int parseCentiseconds(String centisecondsString) {
    	// A missing fraction gives 0. One digit counts as tenths: "5" gives 50 and "05" gives 5,
    	// so 12.5" is 12 s 50 cs.
    	int centiseconds;
    	if (centisecondsString == null) {
    		centiseconds = 0;
    	} else if (centisecondsString.length() == 1) {
    		// we suppose that lack of centisecond place means 
    		// that it should be zero
    		centiseconds = Integer.parseInt(centisecondsString + "0");
    	} else {
    		centiseconds = Integer.parseInt(centisecondsString);
    	}
		return centiseconds;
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
		// The output always uses a sign prefix rather than a cardinal letter, with centiseconds
		// padded to two digits. For example, 50°3'7.05" or -50°3'7.05".
		return String.format(signPrefix + "%d°%d\'%d.%02d\"", 
				degrees, minutes, seconds, centiseconds);
    }

}
