/*
 * Converts HexColor values to text with toString and reads them back with HexColor.parseColor. The
 * checked ColorParseException from parsing is rethrown as the unchecked
 * StringSerializationException, so callers see one failure type.
 */
package pl.edu.agh.cast.common.serialization.type.complex;

import pl.edu.agh.cast.common.ColorParseException;
import pl.edu.agh.cast.common.HexColor;
import pl.edu.agh.cast.common.serialization.IStringSerializer;
import pl.edu.agh.cast.common.serialization.StringSerializationException;

public class HexColorSerializer implements IStringSerializer<HexColor> {

	private static final String DEFAULT_COLOR = "DEFAULT";

	@Override
	public HexColor getObject(String value) throws StringSerializationException {
		try {
			return HexColor.parseColor(value);
		} catch (ColorParseException e) {
			throw new StringSerializationException(e);
		}
	}

	@Override
	public String getString(HexColor value) throws StringSerializationException {
		return value.toString();
	}

}
