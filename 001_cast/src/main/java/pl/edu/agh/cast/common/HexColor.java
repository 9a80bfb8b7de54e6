package pl.edu.agh.cast.common;

import java.util.regex.Pattern;

/**
 * An RGB colour written as six hex digits, red first, e.g. "FF8000" (as
 * {@link pl.edu.agh.cast.common.serialization.type.complex.HexColorSerializer} stores it). The
 * default colour, 256 in each channel (outside the 0..255 range of real colours), means that no
 * colour is set and is written as "DEFAULT".
 */
public class HexColor {

	private static final String DEFAULT_STRING = "DEFAULT";

	private static final Pattern HEX_PATTERN = Pattern.compile("[0-9a-fA-F]{6}");

	/**
	 * The "no colour set" value.
	 */
	public static final HexColor DEFAULT_COLOR = new HexColor(256, 256, 256);

	private final int red;

	private final int green;

	private final int blue;

	public HexColor(int red, int green, int blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	/**
	 * Reads what {@link #toString()} writes: six hex digits in either case, or "DEFAULT".
	 */
	public static HexColor parseColor(String value) throws ColorParseException {
		if (DEFAULT_STRING.equals(value)) {
			return DEFAULT_COLOR;
		}
		if (value == null || !HEX_PATTERN.matcher(value).matches()) {
			throw new ColorParseException(String.format("Cannot parse color: %s", value));
		}
		int rgb = Integer.parseInt(value, 16);
		return new HexColor((rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF);
	}

	public int getRed() {
		return red;
	}

	public int getGreen() {
		return green;
	}

	public int getBlue() {
		return blue;
	}

	/**
	 * Tells whether this is the "no colour set" value.
	 */
	public boolean isDefault() {
		return equals(DEFAULT_COLOR);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof HexColor)) {
			return false;
		}
		HexColor other = (HexColor) obj;
		return red == other.red && green == other.green && blue == other.blue;
	}

	@Override
	public int hashCode() {
		return (red * 257 + green) * 257 + blue;
	}

	/**
	 * Upper-case hex with two digits per channel, so 255,0,128 gives "FF0080"; the default colour
	 * gives "DEFAULT".
	 */
	@Override
	public String toString() {
		return isDefault() ? DEFAULT_STRING : String.format("%02X%02X%02X", red, green, blue);
	}

}
