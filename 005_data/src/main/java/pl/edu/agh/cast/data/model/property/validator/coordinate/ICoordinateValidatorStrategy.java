package pl.edu.agh.cast.data.model.property.validator.coordinate;

import pl.edu.agh.cast.data.model.Coordinate;
import pl.edu.agh.cast.data.model.property.validator.WrongFormatException;

/**
 * A strategy for handle parsing of input tokens representing coordinates
 * and their string representations based on given {@link Coordinate} object.
 */
public interface ICoordinateValidatorStrategy {
	
	/**
	 * Parses input token representing coordinates and returns it's atomic,
	 * coordinates representation.
	 * @param token - coordinates represented by given String token.
	 * @return {@link Coordinate} instance.
	 * @throws WrongFormatException - if input string representing coordinate has incorrect form.
	 */
	Coordinate parse(String token) throws WrongFormatException;
	
	/**
	 * Converts the given coordinates to representation appropriate for
	 * this validator.
	 * @param coordinate - The coordinate instance.
	 * @return String representation of provided coordinates.
	 */
	String format(Coordinate coordinate);
}
