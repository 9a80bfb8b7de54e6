package pl.edu.agh.cast.common;

import java.util.Objects;

/**
 * A font with its colour, independent of SWT: name, locale, height in points, SWT style bits and
 * font colour. Its text form is "name,locale,height,style,colour", e.g. "Arial,,10,0,000000".
 */
public class FontData {

	private static final String SEPARATOR = ",";

	private final String name;

	private final String locale;

	private final int height;

	private final int style;

	private final HexColor fontColor;

	public FontData(String name, String locale, int height, int style, HexColor fontColor) {
		this.name = name;
		this.locale = locale;
		this.height = height;
		this.style = style;
		this.fontColor = fontColor;
	}

	/**
	 * Reads what {@link #toString()} writes. The colour field may be left out, as in "Arial,,10,0",
	 * and then the font has the default colour. Malformed text throws an unchecked exception.
	 */
	public static FontData parseFontData(String value) {
		String[] fields = value.split(SEPARATOR, -1);
		HexColor fontColor = HexColor.DEFAULT_COLOR;
		if (fields.length > 4) {
			try {
				fontColor = HexColor.parseColor(fields[4]);
			} catch (ColorParseException e) {
				throw new IllegalArgumentException(e);
			}
		}
		return new FontData(fields[0], fields[1], Integer.parseInt(fields[2]), Integer.parseInt(fields[3]),
				fontColor);
	}

	public String getName() {
		return name;
	}

	public String getLocale() {
		return locale;
	}

	public int getHeight() {
		return height;
	}

	public int getStyle() {
		return style;
	}

	public HexColor getFontColor() {
		return fontColor;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof FontData)) {
			return false;
		}
		FontData other = (FontData) obj;
		return Objects.equals(name, other.name) && Objects.equals(locale, other.locale) && height == other.height
				&& style == other.style && Objects.equals(fontColor, other.fontColor);
	}

	@Override
	public int hashCode() {
		return Objects.hash(name, locale, height, style, fontColor);
	}

	@Override
	public String toString() {
		return name + SEPARATOR + locale + SEPARATOR + height + SEPARATOR + style + SEPARATOR + fontColor;
	}

}
