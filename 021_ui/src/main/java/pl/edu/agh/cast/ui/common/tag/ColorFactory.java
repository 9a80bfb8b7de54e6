/*
 * Wraps either a ready HexColor or one built from red, green and blue values in an IColorFactory
 * whose create returns that same captured instance on every call.
 */
package pl.edu.agh.cast.ui.common.tag;

import pl.edu.agh.cast.common.HexColor;

public final class ColorFactory {

    private ColorFactory() {
    }

    public static IColorFactory color(int r, int g, int b) {
        return color(new HexColor(r, g, b));
    }

    public static IColorFactory color(final HexColor color) {
        return new IColorFactory() {

            @Override
            public HexColor create() {
                return color;
            }
        };
    }
}
