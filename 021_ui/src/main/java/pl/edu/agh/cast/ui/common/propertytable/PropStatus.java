/*
 * Table cell statuses, each tied to a background colour that ColorUtil builds once from its RGB
 * triple when the enum loads.
 */
package pl.edu.agh.cast.ui.common.propertytable;

import org.eclipse.swt.graphics.Color;

import pl.edu.agh.cast.ui.util.ColorUtil;

public enum PropStatus {
	EMPTY (255, 255, 255),
	ANALYZING (200, 255, 255),
    OK (200, 255, 200),
    WARN (255, 255, 200),
    ERROR (255, 200, 200),
    EDITED (132, 197, 225);
    
    private Color color; 
    
    private PropStatus(int red, int green, int blue)
    {
        color = ColorUtil.getColor(red, green, blue);
    }
    
    public Color getColor()
    {
        return color;
    }
}
