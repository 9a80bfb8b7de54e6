/*
 * Stand-in for the GUI builder's com.cloudgarden.resource.SWTResourceManager, written for this
 * project: the cached colours, fonts and cursors the plug-ins ask it for.
 */
package com.cloudgarden.resource;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Hands out SWT resources of the default display, one instance per colour, font or cursor, kept
 * for the life of the application.
 */
public final class SWTResourceManager {

	private static final Map<RGB, Color> COLORS = new HashMap<RGB, Color>();

	private static final Map<String, Font> FONTS = new HashMap<String, Font>();

	private static final Map<Integer, Cursor> CURSORS = new HashMap<Integer, Cursor>();

	private SWTResourceManager() {
	}

	/**
	 * Returns the colour with the given components, made once.
	 */
	public static synchronized Color getColor(int red, int green, int blue) {
		RGB rgb = new RGB(red, green, blue);
		Color color = COLORS.get(rgb);
		if (color == null) {
			color = new Color(Display.getDefault(), rgb);
			COLORS.put(rgb, color);
		}
		return color;
	}

	/**
	 * Returns the font of the given name, height in points and SWT style, made once.
	 */
	public static synchronized Font getFont(String name, int size, int style) {
		String key = name + '|' + size + '|' + style;
		Font font = FONTS.get(key);
		if (font == null) {
			font = new Font(Display.getDefault(), name, size, style);
			FONTS.put(key, font);
		}
		return font;
	}

	/**
	 * Returns the cursor of the given SWT.CURSOR_* kind, made once.
	 */
	public static synchronized Cursor getCursor(int type) {
		Cursor cursor = CURSORS.get(type);
		if (cursor == null) {
			cursor = new Cursor(Display.getDefault(), type);
			CURSORS.put(type, cursor);
		}
		return cursor;
	}
}
