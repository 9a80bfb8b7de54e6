/*
 * Fixed lower and upper bounds for graph element icon size, 12 by 12 up to 1024 by 1024, and font
 * height, 7 to 100.
 */
package pl.edu.agh.cast.graph.model.presentation;

import pl.edu.agh.cast.common.Dimension;

public interface IGraphElementVisualConstants {
	public static final Dimension MINIMAL_ICON_DIMENSION = new Dimension(12,12);
	
	public static final Dimension MAXIMAL_ICON_DIMENSION = new Dimension(1024,1024);

	public static final int MINIMAL_FONT_HEIGHT = 7;
	
	public static final int MAXIMAL_FONT_HEIGHT = 100;
}
