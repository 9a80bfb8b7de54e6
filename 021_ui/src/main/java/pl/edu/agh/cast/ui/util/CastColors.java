/*
 * Holds fixed SWT colours obtained from SWTResourceManager and, at class initialisation, derives a
 * lightness gradient for eight of them. Each of the eight maps, in array order, to seven shades
 * built from lightness values 80, 71, 62, 53, 44, 35 and 26.
 */
package pl.edu.agh.cast.ui.util;

import com.cloudgarden.resource.SWTResourceManager;

import org.eclipse.swt.graphics.Color;

import pl.edu.agh.cast.common.collections.MultiMap;

public class CastColors {

	public static class SingleColors {
		// initialize colors 
		public static final Color CADET_BLUE = SWTResourceManager.getColor(68, 146, 132);

		public static final Color GRASS_GREEN = SWTResourceManager.getColor(117, 179, 55);

		public static final Color YELLOW = SWTResourceManager.getColor(255, 219,
				73);

		public static final Color ORANGE = SWTResourceManager.getColor(230, 120,
				41);

		public static final Color BRICK_RED = SWTResourceManager.getColor(196,
				44, 43);

		public static final Color DARK_HOT_PINK = SWTResourceManager.getColor(
				222, 58, 133);

		public static final Color DARK_PURPLE = SWTResourceManager.getColor(120,
				83, 148);

		public static final Color LIGHT_PURPLE = SWTResourceManager.getColor(
				187, 180, 213);

		public static final Color DEEP_SKY_BLUE = SWTResourceManager.getColor(
				46, 183, 229);

		public static final Color DARK_DEEP_SKY_BLUE = SWTResourceManager
				.getColor(0, 124, 194);

		public static final Color BLUE = SWTResourceManager.getColor(32, 56,
				246);
		
		public static final Color CHOCOLATE_BROWN = SWTResourceManager.getColor(143, 84, 68);

		public static final Color DIM_GREY = SWTResourceManager.getColor(100, 96, 95);
	}


	public static final Color[] MAP_EDITOR_COLORS = new Color[] {
		SingleColors.CADET_BLUE, 
		SingleColors.GRASS_GREEN, 
		SingleColors.YELLOW,
		SingleColors.ORANGE,
		SingleColors.BRICK_RED, 
		SingleColors.DARK_DEEP_SKY_BLUE,
		SingleColors.CHOCOLATE_BROWN,
		SingleColors.DIM_GREY
	};

	/**
	 * Must stay below MAP_EDITOR_COLORS, since a static initialiser may read a field by simple
	 * name only after its declaration. The arguments 0.17, 0.8 and 7 give a step of 9 points
	 * starting at 80.
	 */
	public static final MultiMap<Color, Color> MAP_EDITOR_COLORS_MAP = ColorUtil.getLightnessGradientMap(MAP_EDITOR_COLORS, 0.17, 0.8, 7);
}
