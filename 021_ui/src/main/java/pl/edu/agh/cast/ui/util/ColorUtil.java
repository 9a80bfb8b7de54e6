/*
 * Converts colours between SWT Color, RGB, HexColor, hex strings and HSL, and builds gradient
 * arrays. Colors come from SWTResourceManager.getColor rather than being constructed directly. HSL
 * conversions always pass through RGB. The lightness gradients chain these conversions: HexColor
 * to HSL, replace the lightness, then back to HexColor and Color.
 */
package pl.edu.agh.cast.ui.util;

import com.cloudgarden.resource.SWTResourceManager;

import java.util.LinkedHashMap;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

import pl.edu.agh.cast.common.ColorParseException;
import pl.edu.agh.cast.common.HSL;
import pl.edu.agh.cast.common.HexColor;
import pl.edu.agh.cast.common.collections.MultiMap;

public class ColorUtil {

	public static final HexColor getHexColor(Color color) {
		// A null colour yields HexColor(256, 256, 256) rather than null, so areColorsEqual and
		// getHexString accept a null Color.
		return color == null ? new HexColor(256, 256, 256) : new HexColor(color.getRed(), color.getGreen(), color.getBlue());
	}

	public static final Color getColor(HexColor hexColor) {
		return hexColor == null || hexColor.isDefault() ? null : 
			SWTResourceManager.getColor(hexColor.getRed(), hexColor.getGreen(), hexColor.getBlue());
	}

	public static final Color getColor(String hexColorString) throws ColorParseException {
		HexColor parsedColor = HexColor.parseColor(hexColorString);
		return SWTResourceManager.getColor(parsedColor.getRed(), parsedColor.getGreen(), parsedColor.getBlue());
	}
	
	public static final Color getColor(int red, int green, int blue) {
		return SWTResourceManager.getColor(red, green, blue);
	}

	public static final Color getColor(RGB rgb) {
		return SWTResourceManager.getColor(rgb.red, rgb.green, rgb.blue);
	}
	
	public static final HexColor getHexColor(RGB rgb) {
		return rgb == null? new HexColor(256, 256, 256) : new HexColor(rgb.red, rgb.green, rgb.blue);
	}
	
	public static final RGB getRGB(HexColor hexColor) {
		return hexColor == null || hexColor.isDefault() ? null : new RGB(hexColor.getRed(), hexColor.getGreen(), hexColor.getBlue());
	}
	
	public static final RGB getRGB(String hexColorString) throws ColorParseException {
		HexColor parsedColor = HexColor.parseColor(hexColorString);
		return getRGB(parsedColor);
	}


	public static final boolean areColorsEqual(HexColor hexColor, Color color) {
		HexColor convertedColor = getHexColor(color);
		return hexColor.equals(convertedColor);
	}

	public static HSL getHSL(HexColor color) {
		// A null or default HexColor gives a null RGB, which getHSL(RGB) then dereferences, ending
		// in a NullPointerException.
		return getHSL(getRGB(color));
	}
	
	public static HSL getHSL(Color color) {
		return getHSL(color.getRGB());
	}

	/**
	 * Channels are scaled to 0..1, lightness is the midpoint of the largest and smallest channel,
	 * and the hue formula depends on which channel is largest. The result holds the hue in whole
	 * degrees and saturation and lightness in whole percent. Example: RGB(255, 0, 0) gives max 1,
	 * min 0, l 0.5, d 1, s 1/(1+0) = 1, h 0, so HSL(0, 100, 50).
	 */
	public static HSL getHSL(RGB rgb) {
		float r = rgb.red / 255f;
		float g = rgb.green / 255f;
		float b = rgb.blue / 255f;

		float max = Math.max(r, Math.max(g, b));
		float min = Math.min(r, Math.min(g, b));

		float h = (max + min) / 2;
		float s = (max + min) / 2;
		float l = (max + min) / 2;

		// Equal channels mean grey, so only lightness carries information.
		if (max == min) {
			h = s = 0; // achromatic
		} else {
			float d = max - min;
			s = l > 0.5 ? d / (2 - max - min) : d / (max + min);

			if (r == max) {
				h = (g - b) / d + (g < b ? 6 : 0);
			} else if (g == max) {
				h = (b - r) / d + 2;
			} else if (b == max) {
				h = (r - g) / d + 4;
			}
		}

		h /= 6;
		int hue = Math.round(h * 360);
		int saturation = Math.round(s * 100);
		int lightness = Math.round(l * 100);
		return new HSL(hue, saturation, lightness);
	}
	
	public static HexColor getHexColor(HSL hsl) {
		return getHexColor(getRGB(hsl));
	}
	
	public static Color getColor(HSL hsl) {
		return getColor(getRGB(hsl));
	}

	/**
	 * The arithmetic (the 0.5 threshold and the one-third hue offsets) treats h, s and l as
	 * fractions of one. Channels are truncated, not rounded, when scaled back to 0..255.
	 */
	public static RGB getRGB(HSL hsl) {
		double h = hsl.getH();
		double s = hsl.getS();
		double l = hsl.getL();

		double r, g, b;

		if (s == 0) {
			r = g = b = l; // achromatic
		} else {
			// q and p are the upper and lower channel levels for this lightness and saturation;
			// hue2rgb interpolates between them, with red and blue a third of the hue circle
			// either side of green.
			double q = l < 0.5 ? l * (1 + s) : l + s - l * s;
			double p = 2 * l - q;
			r = hue2rgb(p, q, h + 1/3.0);
			g = hue2rgb(p, q, h);
			b = hue2rgb(p, q, h - 1/3.0);
		}
		return new RGB((int) (255 * r), (int) (255 * g), (int) (255 * b));
	}
	
	private static double hue2rgb(double p, double q, double h) {
		if (h < 0)
			h += 1;
		if (h > 1)
			h -= 1;
		if (6 * h < 1)
			return p + ((q - p) * 6 * h);
		if (2 * h < 1)
			return q;
		if (3 * h < 2)
			return p + ((q - p) * 6 * (2/3f - h));
		return p;
	}

	/**
	 * The ends get the given colours and the inner slots are interpolated per channel in integer
	 * arithmetic, so values truncate. Example: black to (100, 100, 100) over 5 intervals gives
	 * inner reds 25, 50 and 75. With one interval the max colour overwrites slot 0.
	 */
	public static HexColor[] getLinear2ColorGradient(HexColor minColorValue, HexColor maxColorValue,
			int numberOfIntervals) {
		HexColor[] colorTable = new HexColor[numberOfIntervals];
		colorTable[0] = minColorValue;
		colorTable[numberOfIntervals - 1] = maxColorValue;

		for (int i = 1; i < numberOfIntervals - 1; i++) {
			int red = (colorTable[numberOfIntervals - 1].getRed() - colorTable[0].getRed()) * i
					/ (numberOfIntervals - 1) + colorTable[0].getRed();
			int green = (colorTable[numberOfIntervals - 1].getGreen() - colorTable[0].getGreen()) * i
					/ (numberOfIntervals - 1) + colorTable[0].getGreen();
			int blue = (colorTable[numberOfIntervals - 1].getBlue() - colorTable[0].getBlue()) * i
					/ (numberOfIntervals - 1) + colorTable[0].getBlue();
			colorTable[i] = new HexColor(red, green, blue);
		}
		return colorTable;
	}
	
	public static HexColor[] getLightnessGradient(HexColor color, double minLightnessPercentage, double maxLightnessPercentage, int steps) {
		HSL hsl = getHSL(color);
		// Lightness moves in whole percentage points, from the maximum down by equal integer
		// steps, so the last shade sits one step above the minimum. Example: 0.17..0.8 over 7
		// steps gives stepL 63/7 = 9 and shades at 80 down to 26, not 17.
		int stepL = (int)((maxLightnessPercentage - minLightnessPercentage) * 100 / steps);
		int currentL = (int)(maxLightnessPercentage * 100);
		HexColor[] hues = new HexColor[steps];
		for (int i = 0; i < steps; i++) {
			HexColor hue = getHexColor(new HSL(hsl.getHue(), hsl.getSaturation(), currentL));
			hues[i] = hue;
			currentL -= stepL;
		}
		return hues;
	}
	
	public static MultiMap<Color, Color> getLightnessGradientMap(Color[] mainColors, double minLightnessPercentage, double maxLightnessPercentage, int steps) {
		MultiMap<Color,Color> colorsMap = new MultiMap<Color, Color>(new LinkedHashMap<>());
		for (Color mainColor : mainColors) {
			HexColor[] lightnessGradient = getLightnessGradient(getHexColor(mainColor), minLightnessPercentage, maxLightnessPercentage, steps);
			Color[] hues =  new Color[steps];
			for (int i = 0; i < steps; i++) {
				hues[i] = getColor(lightnessGradient[i]);
			}
			colorsMap.put(mainColor, hues);
		}
		return colorsMap;
	}

	/**
	 * middleIndex is (n - 1)/2 rounded down, and each half is interpolated with its own divisor.
	 * With n = 5 the middle sits at 2 and slots 1 and 3 lie halfway along each half. With n = 4 it
	 * sits at 1, so only slot 2 is interpolated, halfway to the max. With n = 2 the middle colour
	 * overwrites slot 0.
	 */
	public static HexColor[] getLinerar3ColorGradient(HexColor minColorValue, HexColor middleColorValue, HexColor maxColorValue,
			int numberOfIntervals) {
		HexColor[] colorTable = new HexColor[numberOfIntervals];
		int middleIndex = (numberOfIntervals - 1) / 2;
		colorTable[0] = minColorValue;
		colorTable[middleIndex] = middleColorValue;
		colorTable[numberOfIntervals - 1] = maxColorValue;

		for (int i = 1; i < middleIndex; i++) {
			int red = (colorTable[middleIndex].getRed() - colorTable[0].getRed()) * i/ middleIndex + colorTable[0].getRed();
			int green = (colorTable[middleIndex].getGreen() - colorTable[0].getGreen()) * i / middleIndex + colorTable[0].getGreen();
			int blue = (colorTable[middleIndex].getBlue() - colorTable[0].getBlue()) * i / middleIndex + colorTable[0].getBlue();
			colorTable[i] = new HexColor(red, green, blue);
		}
		for (int i = middleIndex + 1; i < numberOfIntervals - 1; i++) {
			int red = (colorTable[numberOfIntervals - 1].getRed() - colorTable[middleIndex].getRed())
					* (i - middleIndex) / (numberOfIntervals - 1 - middleIndex) + colorTable[middleIndex].getRed();
			int green = (colorTable[numberOfIntervals - 1].getGreen() - colorTable[middleIndex].getGreen())
					* (i - middleIndex) / (numberOfIntervals - 1 - middleIndex) + colorTable[middleIndex].getGreen();
			int blue = (colorTable[numberOfIntervals - 1].getBlue() - colorTable[middleIndex].getBlue())
					* (i - middleIndex) / (numberOfIntervals - 1 - middleIndex) + colorTable[middleIndex].getBlue();
			colorTable[i] = new HexColor(red, green, blue);
		}

		return colorTable;
	}
	
	public static String getHexString(final Color color) {
		return getHexColor(color).toString();
	}
	
	public static String convertRGBToString(final RGB color) {
		// Lowercase two-digit hex per channel; for example, RGB(255, 0, 128) gives "#ff0080".
		return String.format("#%02x%02x%02x", color.red, color.green, color.blue);
	}

}
