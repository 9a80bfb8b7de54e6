package pl.edu.agh.cast.ui.property.widget.coordinate;

import java.util.regex.Pattern;

import pl.edu.agh.cast.data.model.Coordinate;

/**
 * Contract for one coordinate text format: checking a string, converting it to a Coordinate and
 * formatting a Coordinate back, each call told whether the value is a latitude.
 */
public interface IPartialCoordinateFormatValidator {
	public static final String WEST = "W";
	public static final String SOUTH = "S";
	public static final String NORTH = "N";
	public static final String EAST = "E";

	public static final int DEFAULT_PATTERN_FLAGS = Pattern.CASE_INSENSITIVE;

	public boolean validate(String coordinate, boolean isLatitude);

	public Coordinate toCoordinate(String coordinate, boolean isLatitude);

	public String toFormat(Coordinate coordinate, boolean isLatitude);
}
