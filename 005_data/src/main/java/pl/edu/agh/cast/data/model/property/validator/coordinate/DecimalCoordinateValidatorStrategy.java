package pl.edu.agh.cast.data.model.property.validator.coordinate;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.edu.agh.cast.data.model.Coordinate;
import pl.edu.agh.cast.data.model.property.validator.WrongFormatException;

/**
 * Strategy for handling pure decimal form of coordinates.
 */
@XStreamAlias(value = "DecimalCoordinateValidatorStrategy")
public class DecimalCoordinateValidatorStrategy implements ICoordinateValidatorStrategy {

	/**
	 * This regex is appropriate for parsing coordinates in following form:
	 * [+|-]a[separator][b] with optional [N|S|W|E] representing cardinal coordinates
	 */
	private static final Pattern PATTERN = Pattern.compile(
    		"(([-\\+])?(\\d+)([\\.,\\s](\\d+))?)\\s*(N|S|W|E)?");
	
	/*
     * @see pl.edu.agh.cast.data.model.property.validator.coordinate.ICoordinateValidatorStrategy
     * #parse(java.lang.String)
     */
    @Override
    public Coordinate parse(String coordinateString) throws WrongFormatException {
    	Matcher matcher = PATTERN.matcher(coordinateString);
    	if (!matcher.matches()) {
    		throw new WrongFormatException("Passed argument has to be floating-point value " +
    				"separated with \".\" or \",\"");
    	}
    	// Group 1 keeps the sign, which Double.parseDouble accepts directly.
    	String value = matcher.group(1);
    	String direction = matcher.group(6);
    	if (direction != null && (value.startsWith("-") || value.startsWith("+"))) {
    		throw new WrongFormatException(
    				"Passed argument cannot have both: sign and cardinar direction" );
    	}
    	// The pattern allows at most one separator, so at most one character is replaced. For
    	// example, "50,25" and "50 25" both become "50.25".
    	String decimalCoordinate = convertToDecimalFormat(value);
    	// The pattern guarantees digits around the separator, so this parse cannot fail on format.
    	double parseDouble = Double.parseDouble(decimalCoordinate);
    	try {
			if (direction != null) {
				return new Coordinate(parseDouble, direction.charAt(0));
			}
			return new Coordinate(parseDouble);
    	} catch (IllegalArgumentException e) {
    		throw new WrongFormatException(e);
    	}
    }
    
    /**
     * Works only in case of 1 separator between degrees and minutes,
     * due to comfort of user interface.
     * 
     * @param coordinateString
     *            canonical string representation for decimal degrees values
     * @return String representation convertible to
     *         {@link Double#parseDouble(String)} argument
     */
	private String convertToDecimalFormat(String coordinateString) {
		return coordinateString.replaceAll("[,\\s]", ".");
	}
	
	/*
     * @see pl.edu.agh.cast.data.model.property.validator.coordinate.ICoordinateValidatorStrategy
     * #format(pl.edu.agh.cast.data.model.Coordinate)
     */
    @Override
    public String format(Coordinate coordinate) {
    	boolean sign = coordinate.getSign();
    	double degrees = coordinate.getDegrees();
    	double minutes = coordinate.getMinutes();
    	double seconds = coordinate.getSeconds();
    	double centiseconds = coordinate.getCentiseconds();
    	// For example, 50°30'36" with 0 cs gives 50 + 30/60 + 36/3600 = 50.51.
    	double decimalDegrees = degrees + (minutes / 60) + (seconds / 3600) + 
    							(centiseconds / (100*3600));
    	String signPrefix = sign ? "" : "-";
    	// Six decimal places keep about a centisecond of precision, since 1 cs is about 0.0000028
    	// degrees.
    	String result = String.format(signPrefix + "%8.6f", decimalDegrees);
    	// we replace the dot with comma
    	result = result.replace(".", ",");
        return removeTrailingZeros(result);
    }
    
	/**
	 * Zeros are stripped only when a separator is present, so "500" keeps its zeros. After the
	 * strip, a dangling separator is removed: "50,510000" gives "50,51" and "50,000000" gives
	 * "50".
	 */
	private String removeTrailingZeros(String coordinate) {
		if (!coordinate.contains(".") && !coordinate.contains(",")) {
			return coordinate;
		}
		StringBuilder coordinateValue = new StringBuilder(coordinate);
		while (coordinateValue.length() > 1 && coordinateValue.charAt(
				coordinateValue.length() - 1) == '0') {
			coordinateValue.deleteCharAt(coordinateValue.length() - 1);
		}
		char lastCharacter = coordinateValue.charAt(coordinateValue.length() - 1);
		if (lastCharacter == '.' || lastCharacter == ',') {
			coordinateValue.deleteCharAt(coordinateValue.length() - 1);
		}
		return coordinateValue.toString();
	}
}
