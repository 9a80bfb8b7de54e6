/*
 * Gathers the colors, border, text painter and image lookup that the table's styling shares.
 * Colors are built once in static fields, either from RGB triples through ColorUtil or taken from
 * GUIHelper's predefined colors. createTextPainterWithPadding wraps a plain text painter in
 * padding. getImage chooses between GUIHelper's images and this plugin's own PNG files, depending
 * on whether a suffix is given.
 */
package pl.edu.agh.cast.ui.nat.table.util;

import org.eclipse.nebula.widgets.nattable.painter.cell.CellPainterWrapper;
import org.eclipse.nebula.widgets.nattable.painter.cell.TextPainter;
import org.eclipse.nebula.widgets.nattable.painter.cell.decorator.PaddingDecorator;
import org.eclipse.nebula.widgets.nattable.style.BorderStyle;
import org.eclipse.nebula.widgets.nattable.util.GUIHelper;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

import pl.edu.agh.cast.common.HexColor;
import pl.edu.agh.cast.ui.nat.table.Activator;
import pl.edu.agh.cast.ui.util.ColorUtil;

public class TableStyleHelper {

    /**
     * A one-pixel solid white line.
     */
    public static final BorderStyle DEFAULT_BORDER = new BorderStyle(1, GUIHelper.COLOR_WHITE,
            BorderStyle.LineStyleEnum.SOLID);

    public static final Color DEFAULT_TABLE_BACKGROUND_COLOR = GUIHelper.COLOR_WHITE;
    public static final Color SUMMARY_BACKGROUND_COLOR = ColorUtil.getColor(new HexColor(
            51, 102, 153));

    public static final Color ODD_FILTER_ROW_BACKGROUND_COLOR = ColorUtil.getColor(new HexColor(
            158, 225, 242));
    public static final Color EVEN_FILTER_ROW_BACKGROUND_COLOR = ColorUtil.getColor(new HexColor(
            206, 237, 245));
    public static final Color FILTERED_CELL_BACKGROUND = ColorUtil.getColor(new HexColor(
            224, 245, 255));

    public static final Color DARK_TEXT_COLOR = GUIHelper.COLOR_BLACK;
    public static final Color BRIGHT_TEXT_COLOR = GUIHelper.COLOR_WHITE;

    public static final Color SELECTION_BACKGROUND_COLOR = ColorUtil.getColor(new HexColor(
            91, 149, 153));

    public static final Color EVEN_ROW_BACKGROUND_COLOR = ColorUtil.getColor(new HexColor(
            248, 248, 248));
    public static final Color ODD_ROW_BACKGROUND_COLOR = ColorUtil.getColor(new HexColor(230,
            230, 230));

    public static final Color HEADER_BACKGROUND_COLOR = ColorUtil.getColor(new HexColor(77,
            77, 77));

    public static final Color ROW_HEADER_BACKGROUND_COLOR = ColorUtil.getColor(new HexColor(230,
            230, 230));

    public static CellPainterWrapper createTextPainterWithPadding() {
        // The text neither wraps nor paints its own background, and PaddingDecorator supplies its
        // default padding around it.
        return new PaddingDecorator(new TextPainter(false, false));
    }

    /**
     * An empty postFix returns GUIHelper's image by that name; otherwise
     * images/<image><postFix>.png is loaded from this plugin, so ("sort", "_down") loads
     * images/sort_down.png. A null postFix throws NullPointerException, and the plugin branch
     * creates a new SWT Image on every call.
     */
    public static Image getImage(String image, String postFix) {
        if (postFix.isEmpty()) {
            return GUIHelper.getImage(image);
        } else {
            return Activator.imageDescriptorFromPlugin("pl.edu.agh.cast.ui.nat.table", //$NON-NLS-1$
                    "images/" + image + postFix + ".png").createImage(); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }
}
