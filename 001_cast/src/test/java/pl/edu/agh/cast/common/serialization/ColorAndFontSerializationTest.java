/*
 * Tests that feed strings to the colour and font serializers and compare the objects they return,
 * then write objects back and check the text. They cover the "DEFAULT" colour, a font string
 * without a colour field, and the exception type each serializer raises on bad input.
 */
package pl.edu.agh.cast.common.serialization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import pl.edu.agh.cast.common.FontData;
import pl.edu.agh.cast.common.HexColor;
import pl.edu.agh.cast.common.serialization.type.complex.FontDataSerializer;
import pl.edu.agh.cast.common.serialization.type.complex.HexColorSerializer;

/**
 * Colour and font values as the property serializers store and read them.
 */
public class ColorAndFontSerializationTest {

	private final HexColorSerializer colors = new HexColorSerializer();

	private final FontDataSerializer fonts = new FontDataSerializer();

	@Test
	public void colorsRoundTripAsSixHexDigitsOrDefault() {
		// Lower-case digits are accepted on reading, but writing gives upper case, so "ff0080"
		// comes back as "FF0080".
		HexColor color = colors.getObject("ff0080");
		assertEquals(new HexColor(255, 0, 128), color);
		assertEquals("FF0080", colors.getString(color));
		assertTrue(colors.getObject("DEFAULT").isDefault());
		assertEquals("DEFAULT", colors.getString(new HexColor(256, 256, 256)));
	}

	@Test(expected = StringSerializationException.class)
	public void malformedColorFails() {
		// The leading "#" makes the text fail the six-hex-digit pattern, and the serializer
		// reports that as StringSerializationException.
		colors.getObject("#FF0080");
	}

	@Test
	public void fontsRoundTripAndTheColourMayBeLeftOut() {
		FontData font = fonts.getObject("Arial,,10,0");
		assertEquals("Arial", font.getName());
		assertEquals(10, font.getHeight());
		assertTrue(font.getFontColor().isDefault());
		FontData bold = new FontData("Tahoma", "pl_PL", 12, 1, new HexColor(0, 255, 0));
		assertEquals("Tahoma,pl_PL,12,1,00FF00", fonts.getString(bold));
		assertEquals(bold, fonts.getObject(fonts.getString(bold)));
	}

	@Test(expected = IllegalArgumentException.class)
	public void fontWithBadColourFails() {
		// "red" is not six hex digits, so the ColorParseException from parseColor is rethrown by
		// parseFontData as IllegalArgumentException.
		fonts.getObject("Arial,,10,0,red");
	}

}
