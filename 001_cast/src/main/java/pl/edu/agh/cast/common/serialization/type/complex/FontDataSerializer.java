/*
 * Delegates both directions to FontData: toString produces the text and parseFontData reads it
 * back. Nothing here catches or wraps the exceptions those calls raise.
 */
package pl.edu.agh.cast.common.serialization.type.complex;

import pl.edu.agh.cast.common.FontData;
import pl.edu.agh.cast.common.serialization.IStringSerializer;
import pl.edu.agh.cast.common.serialization.StringSerializationException;

public class FontDataSerializer implements IStringSerializer<FontData> {

	@Override
	public FontData getObject(String value) throws StringSerializationException {
		return FontData.parseFontData(value);
	}

	@Override
	public String getString(FontData value) throws StringSerializationException {
		return value.toString();
	}

}
