/*
 * Restricts the coordinate parsing and formatting inherited from CoordinatePropertyValidator to
 * longitudes, so a Coordinate is accepted only when its direction is absent, West or East.
 * checkFormat validates by running the full convert and treating an IllegalArgumentException as a
 * bad format.
 */
package pl.edu.agh.cast.data.model.property.validator;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import pl.edu.agh.cast.data.model.CardinalDirection;
import pl.edu.agh.cast.data.model.Coordinate;

@XStreamAlias("LongitudePropertyValidator")
public class LongitudePropertyValidator extends CoordinatePropertyValidator {

	public static final double MAX_LONGITUDE_VALUE = 180.0;

	/**
	 * A null direction counts as valid, so a coordinate without a direction passes; any direction
	 * other than West or East fails.
	 */
	private boolean checkCardinalDirection(Coordinate coordinate) {
		if (coordinate.getDirection() == null
				|| coordinate.getDirection() == CardinalDirection.West
				|| coordinate.getDirection() == CardinalDirection.East) {
			return true;
		}
		return false;
	}

	@Override
	protected boolean checkFormat(String longitudeValue) {
		try {
			convert(longitudeValue);
			return true;
		} catch (IllegalArgumentException e) {
			// thrown for wrong format of longitude value
			return false;
		}
	}

	@Override
	protected Object convert(String longitudeValue) {
		// Parsing happens first in the superclass, and the direction check only rejects an
		// otherwise well-formed coordinate.
		Coordinate coordinate = (Coordinate) super.convert(longitudeValue);
		if (checkCardinalDirection(coordinate)) {
			return coordinate;
		} else {
			throw new WrongFormatException(longitudeValue);
		}
	}

	@Override
	protected String convertToString(Object object) {
		Coordinate coordinate = (Coordinate) object;
		if (checkCardinalDirection(coordinate)) {
			return super.convertToString(object);
		} else {
			throw new IllegalArgumentException();
		}
	}

}
