/*
 * Checks ColorUtil's RGB and HSL conversions, its gradients and its default-colour handling. Then,
 * on the default display, it checks the round trips between SWT colours and fonts and the HexColor
 * and FontData values.
 */
package pl.edu.agh.cast.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.junit.Test;

import pl.edu.agh.cast.common.FontData;
import pl.edu.agh.cast.common.HSL;
import pl.edu.agh.cast.common.HexColor;

/**
 * Colour conversions and gradients of ColorUtil, and the font conversions of FontUtil (these on a
 * display).
 */
public class ColorAndFontUtilTest {

	/**
	 * Hue and saturation are compared as whole numbers. Lightness comes from getL() as a fraction,
	 * so it is scaled to percent and rounded: grey 128 gives 128/255 ≈ 0.502, which is checked as
	 * 50.
	 */
	private static void assertHSL(int hue, int saturation, int lightness, HSL hsl) {
		assertEquals(hue, hsl.getHue());
		assertEquals(saturation, hsl.getSaturation());
		assertEquals(lightness, (int) Math.round(hsl.getL() * 100));
	}

	@Test
	public void rgbAndHslConvertBothWays() {
		assertHSL(0, 100, 50, ColorUtil.getHSL(new RGB(255, 0, 0)));
		assertHSL(240, 100, 50, ColorUtil.getHSL(new RGB(0, 0, 255)));
		assertHSL(0, 0, 50, ColorUtil.getHSL(new RGB(128, 128, 128)));
		assertEquals(new RGB(255, 0, 0), ColorUtil.getRGB(new HSL(0, 100, 50)));
		assertEquals(new RGB(0, 255, 0), ColorUtil.getRGB(new HSL(120, 100, 50)));
		// Channels are truncated, not rounded.
		assertEquals(new RGB(127, 127, 127), ColorUtil.getRGB(new HSL(0, 0, 50)));
	}

	@Test
	public void gradientsInterpolateEachChannel() {
		// Four steps from black to (255, 0, 30) split each channel into thirds: 255/3 = 85 and
		// 30/3 = 10. Steps 1 and 2 are therefore (85, 0, 10) and (170, 0, 20), and step 3 is the
		// end colour.
		HexColor[] two = ColorUtil.getLinear2ColorGradient(new HexColor(0, 0, 0), new HexColor(255, 0, 30), 4);
		assertEquals(new HexColor(85, 0, 10), two[1]);
		assertEquals(new HexColor(170, 0, 20), two[2]);
		assertEquals(new HexColor(255, 0, 30), two[3]);
		// With five steps the middle colour sits at index 2. Index 1 is halfway from black to it,
		// (50, 50, 50), and index 3 is halfway from it to (100, 0, 0), (100, 50, 50).
		HexColor[] three = ColorUtil.getLinerar3ColorGradient(new HexColor(0, 0, 0), new HexColor(100, 100, 100),
				new HexColor(100, 0, 0), 5);
		assertEquals(new HexColor(50, 50, 50), three[1]);
		assertEquals(new HexColor(100, 100, 100), three[2]);
		assertEquals(new HexColor(100, 50, 50), three[3]);
		// Three shades of red between lightness 0.2 and 0.8 keep hue 0 and saturation 100. The
		// first shade has lightness 80 and the last 40.
		HexColor[] shades = ColorUtil.getLightnessGradient(new HexColor(255, 0, 0), 0.2, 0.8, 3);
		assertHSL(0, 100, 80, ColorUtil.getHSL(shades[0]));
		assertHSL(0, 100, 40, ColorUtil.getHSL(shades[2]));
	}

	@Test
	public void missingColoursMapToTheDefaultColour() {
		assertTrue(ColorUtil.getHexColor((Color) null).isDefault());
		assertTrue(ColorUtil.getHexColor((RGB) null).isDefault());
		assertNull(ColorUtil.getRGB(HexColor.DEFAULT_COLOR));
		assertNull(ColorUtil.getColor(HexColor.DEFAULT_COLOR));
		assertEquals("#ff0080", ColorUtil.convertRGBToString(new RGB(255, 0, 128)));
	}

	@Test
	public void swtColoursAndFontsConvertToCastValues() throws Exception {
		// Creates the default display before any SWT Color or Font is made.
		Display.getDefault();
		Color color = ColorUtil.getColor("FF0080");
		assertEquals(new RGB(255, 0, 128), color.getRGB());
		assertTrue(ColorUtil.areColorsEqual(new HexColor(255, 0, 128), color));

		Font font = FontUtil.getFont(new FontData("Sans", "", 11, SWT.ITALIC, new HexColor(1, 2, 3)));
		FontData castFont = FontUtil.getFontData(font, new RGB(1, 2, 3));
		assertEquals(11, castFont.getHeight());
		assertEquals(SWT.ITALIC, castFont.getStyle());
		assertEquals(new HexColor(1, 2, 3), castFont.getFontColor());
		assertEquals(new RGB(1, 2, 3), FontUtil.getFontColor(castFont).getRGB());

		Font bold = FontUtil.makeBold(font);
		// The new style replaces the old one.
		assertEquals(SWT.BOLD, bold.getFontData()[0].getStyle());
		assertEquals(SWT.ITALIC | SWT.BOLD, FontUtil.getStyle(true, true));
		assertNull(FontUtil.getFontData((FontData) null));
		bold.dispose();
	}
}
