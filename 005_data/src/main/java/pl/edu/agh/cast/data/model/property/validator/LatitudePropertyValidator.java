/*
 * Converts text to a Coordinate through CoordinatePropertyValidator and accepts it only within ±85
 * decimal degrees, both ends included, with no direction or with North or South. For values
 * outside these limits, convert throws WrongFormatException and convertToString throws
 * IllegalArgumentException. checkFormat reports false when convert throws an
 * IllegalArgumentException.
 */
package pl.edu.agh.cast.data.model.property.validator;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import pl.edu.agh.cast.data.model.CardinalDirection;
import pl.edu.agh.cast.data.model.Coordinate;

@XStreamAlias("LatitudePropertyValidator")
public class LatitudePropertyValidator extends CoordinatePropertyValidator {

	public static final double MAX_LATITUDE_VALUE = 85.0;

	private boolean checkRanges(Coordinate coordinate) {
		// 85.0 and -85.0 pass; 85.1 fails.
		if (coordinate.getDecimalDegrees() <= MAX_LATITUDE_VALUE && coordinate.getDecimalDegrees() >= -MAX_LATITUDE_VALUE) {
			return true;
		} else {
			return false;
		}
	}

	private boolean checkCardinalDirectio(Coordinate coordinate) {
		// A null direction is allowed; any direction other than North or South is rejected.
		if (coordinate.getDirection() != null && coordinate.getDirection() != CardinalDirection.North && coordinate.getDirection() != CardinalDirection.South) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	protected boolean checkFormat(String value) {
		try {
			convert(value);
			return true;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	@Override
	protected Object convert(String value) {
		Coordinate coordinate = (Coordinate) super.convert(value);
		if (checkRanges(coordinate) && checkCardinalDirectio(coordinate)) {
			return coordinate;
		} else {
			throw new WrongFormatException(value);
		}
	}

	@Override
	protected String convertToString(Object value) {
		Coordinate coordinate = (Coordinate) value;
		if (checkRanges(coordinate) && checkCardinalDirectio(coordinate)) {
			return super.convertToString(value);
		} else {
			throw new IllegalArgumentException();
		}
	}

}
