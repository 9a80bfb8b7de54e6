/*
 * Shared pixel sizes for margins, line spacing and multi-line field height, used when laying out
 * property widgets.
 */
package pl.edu.agh.cast.ui.property.widget.util;

public class CastDefaultWidgetSettings {
	public static final int GROUP_MARGIN_WIDTH = 10;
	public static final int GROUP_MARGIN_HEIGHT = 6;
	public static final int SECTION_MARGIN_WIDTH = 10;
	public static final int SECTION_MARGIN_HEIGHT = 4;
	public static final int LINE_SPACING_WIDTH = 10;
	public static final int MULTILINE_HEIGHT = 100;
}
