package pl.edu.agh.cast.data.model;

import pl.edu.agh.cast.common.serialization.IStringSerializer;
import pl.edu.agh.cast.common.serialization.StringSerializationException;
import pl.edu.agh.cast.data.model.metadata.annotations.StringSerializable;
import pl.edu.agh.cast.data.model.property.validator.coordinate.DMSCoordinateValidatorStrategy;

/**
 * A geographical coordinate (one latitude or longitude value) kept as sign, degrees, minutes,
 * seconds and centiseconds of arc, at most 180 degrees. It may remember the cardinal direction it
 * was given with; then the sign follows that direction (N and E positive, S and W negative).
 */
@StringSerializable(Coordinate.StringSerializer.class)
public class Coordinate implements Comparable<Coordinate> {

	/**
	 * Writes the coordinate in the DMS form of {@link Coordinate#toString()} and reads it back with
	 * the DMS validator strategy. Null passes through in both directions.
	 */
	public static class StringSerializer implements IStringSerializer<Coordinate> {

		private static final DMSCoordinateValidatorStrategy FORMAT = new DMSCoordinateValidatorStrategy();

		@Override
		public Coordinate getObject(String value) throws StringSerializationException {
			return value == null ? null : FORMAT.parse(value);
		}

		@Override
		public String getString(Coordinate value) throws StringSerializationException {
			return value == null ? null : value.toString();
		}
	}

	private static final int MAX_DEGREES = 180;

	private static final int CENTISECONDS_PER_DEGREE = 360000;

	private final boolean sign;

	private final int degrees;

	private final int minutes;

	private final int seconds;

	private final int centiseconds;

	private final CardinalDirection direction;

	/**
	 * Creates a coordinate from signed decimal degrees, rounded to the nearest centisecond.
	 */
	public Coordinate(double decimalDegrees) {
		this(decimalDegrees >= 0, Math.round(Math.abs(decimalDegrees) * CENTISECONDS_PER_DEGREE), null);
	}

	/**
	 * Creates a coordinate from unsigned decimal degrees and a direction letter (N, E, S or W).
	 *
	 * @throws IllegalArgumentException
	 *             for another letter or more than 180 degrees
	 */
	public Coordinate(double decimalDegrees, char direction) {
		this(CardinalDirection.getSign(direction), Math.round(Math.abs(decimalDegrees) * CENTISECONDS_PER_DEGREE),
				CardinalDirection.fromDirection(direction));
	}

	/**
	 * Creates a coordinate from its parts; sign true means positive (north or east).
	 *
	 * @throws IllegalArgumentException
	 *             if a part is out of its range or the whole exceeds 180 degrees
	 */
	public Coordinate(boolean sign, int degrees, int minutes, int seconds, int centiseconds) {
		this(sign, degrees, minutes, seconds, centiseconds, null);
	}

	/**
	 * Creates a coordinate from unsigned parts and a direction letter (N, E, S or W).
	 *
	 * @throws IllegalArgumentException
	 *             for another letter, a part out of its range or more than 180 degrees
	 */
	public Coordinate(int degrees, int minutes, int seconds, int centiseconds, char direction) {
		this(CardinalDirection.getSign(direction), degrees, minutes, seconds, centiseconds, CardinalDirection
				.fromDirection(direction));
	}

	private Coordinate(boolean sign, long totalCentiseconds, CardinalDirection direction) {
		this(sign, (int) (totalCentiseconds / CENTISECONDS_PER_DEGREE), (int) (totalCentiseconds / 6000 % 60),
				(int) (totalCentiseconds / 100 % 60), (int) (totalCentiseconds % 100), direction);
	}

	private Coordinate(boolean sign, int degrees, int minutes, int seconds, int centiseconds,
			CardinalDirection direction) {
		if (degrees < 0 || minutes < 0 || minutes > 59 || seconds < 0 || seconds > 59 || centiseconds < 0
				|| centiseconds > 99 || degrees > MAX_DEGREES
				|| (degrees == MAX_DEGREES && minutes + seconds + centiseconds > 0)) {
			throw new IllegalArgumentException(String.format("Invalid coordinate: %d %d %d %d", degrees, minutes,
					seconds, centiseconds));
		}
		this.sign = sign;
		this.degrees = degrees;
		this.minutes = minutes;
		this.seconds = seconds;
		this.centiseconds = centiseconds;
		this.direction = direction;
	}

	/**
	 * @return true for a positive coordinate (north or east)
	 */
	public boolean getSign() {
		return sign;
	}

	public int getDegrees() {
		return degrees;
	}

	public int getMinutes() {
		return minutes;
	}

	public int getSeconds() {
		return seconds;
	}

	public int getCentiseconds() {
		return centiseconds;
	}

	/**
	 * @return the direction the coordinate was given with, or null if it was given with a sign
	 */
	public CardinalDirection getDirection() {
		return direction;
	}

	/**
	 * @return the signed value in decimal degrees
	 */
	public double getDecimalDegrees() {
		double value = degrees + minutes / 60d + seconds / 3600d + centiseconds / (double) CENTISECONDS_PER_DEGREE;
		return sign ? value : -value;
	}

	/**
	 * Orders by the signed value, so south and west come before north and east.
	 */
	@Override
	public int compareTo(Coordinate o) {
		return Double.compare(getDecimalDegrees(), o.getDecimalDegrees());
	}

	/**
	 * Coordinates are equal when their values are; the direction they were given with is ignored.
	 */
	@Override
	public boolean equals(Object obj) {
		return obj instanceof Coordinate && getDecimalDegrees() == ((Coordinate) obj).getDecimalDegrees();
	}

	@Override
	public int hashCode() {
		// Adding 0 turns -0.0 into 0.0, which equals treats as the same value.
		return Double.valueOf(getDecimalDegrees() + 0d).hashCode();
	}

	/**
	 * DMS text, e.g. 50°3'7.05" or -50°3'7.05", with the direction letter instead of the sign when
	 * the coordinate has one (50°3'7.05"N).
	 */
	@Override
	public String toString() {
		String dms = String.format("%d°%d'%d.%02d\"", degrees, minutes, seconds, centiseconds);
		if (direction != null) {
			return dms + direction.getDirection();
		}
		return sign ? dms : "-" + dms;
	}

	/**
	 * DMS text with two-digit fields and a hemisphere letter for the sign, e.g. 50°03'07.05" N
	 * for a latitude or 19°56'00.00" W for a negative longitude.
	 */
	public String toStringWithLetter(boolean isLatitude) {
		String letter = isLatitude ? (sign ? "N" : "S") : (sign ? "E" : "W");
		return String.format("%d°%02d'%02d.%02d\" %s", degrees, minutes, seconds, centiseconds, letter);
	}

}
