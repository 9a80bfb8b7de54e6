/*
 * Lists the merge states a single property can have; each state holds one SWT Color, fetched from
 * ColorUtil once when the enum loads, so getColor always returns that same instance.
 */
package pl.edu.agh.cast.merge.config;

import org.eclipse.swt.graphics.Color;

import pl.edu.agh.cast.ui.util.ColorUtil;

public enum MergeElementState {

    OK(ColorUtil.getColor(255, 255, 255)),
    RESOLVED(ColorUtil.getColor(132, 197, 225)),
    CONFLICTED(ColorUtil.getColor(255, 200, 200)),
    WARNING(ColorUtil.getColor(255, 255, 200));

    private final Color color;

    private MergeElementState(Color color) {
        this.color = color;
    }

    public Color getColor() {
        return color;
    }

}
