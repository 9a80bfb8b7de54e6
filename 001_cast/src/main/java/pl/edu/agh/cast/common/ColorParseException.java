package pl.edu.agh.cast.common;

/**
 * Thrown when a text cannot be read as a {@link HexColor}.
 */
public class ColorParseException extends Exception {

	private static final long serialVersionUID = 4913457710245893817L;

	public ColorParseException(String message) {
		super(message);
	}

}
