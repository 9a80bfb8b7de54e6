/*
 * Converts between the application's FontData, which also carries a font color, and SWT fonts and
 * font data, and derives restyled or resized copies of SWT fonts. Named fonts come from
 * SWTResourceManager, while fonts built with new Font belong to the caller, except where
 * makeBold(Control) and makeResized hand them to a control that disposes them together with
 * itself.
 */
package pl.edu.agh.cast.ui.util;

import com.cloudgarden.resource.SWTResourceManager;

import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Control;

import pl.edu.agh.cast.common.FontData;
import pl.edu.agh.cast.common.HexColor;

/**
 * Font Utility.
 * 
 *
 */
public class FontUtil {
	
	private static final String CONTROL_IS_NULL = "Given control must not be null";
	
    /**
     * Returns SWT font from Cast FontData.
     *
     * @param castFontData  Cast font data
     * @return Font.
     */
    public static final Font getFont(FontData castFontData) {
        // A null argument throws NullPointerException here; only the reverse conversion passes
        // null through.
        return SWTResourceManager.getFont(
                castFontData.getName(),
                castFontData.getHeight(),
                castFontData.getStyle());
    }

    public static final Font getFont(String name, int size, int style) {
        return SWTResourceManager.getFont(name, size, style);
    }

    public static final Color getFontColor(FontData castFontData) {
        return ColorUtil.getColor(castFontData.getFontColor());
    }
    

    /**
     * Pairs the font's first SWT entry with the color turned into hex form by ColorUtil; the RGB
     * and HexColor overloads differ only in that color step.
     */
    public static final FontData getFontData(Font font, Color color) {
        // Only the first FontData entry is read; on platforms that report several entries, the
        // rest are dropped.
        org.eclipse.swt.graphics.FontData fontData = font.getFontData()[0];
        return new FontData(
        		fontData.getName(),
        		fontData.getLocale(),
        		fontData.getHeight(), 
        		fontData.getStyle(), ColorUtil.getHexColor(color));
    }
    
    public static final FontData getFontData(org.eclipse.swt.graphics.FontData fontData, Color color) {
        return new FontData(
        		fontData.getName(),
        		fontData.getLocale(),
        		fontData.getHeight(), 
        		fontData.getStyle(),  ColorUtil.getHexColor(color));
    }

    public static final Font getFont(org.eclipse.swt.graphics.FontData fontData) {
        return SWTResourceManager.getFont(
        		fontData.getName(),
        		fontData.getHeight(),
        		fontData.getStyle());
    }
    
    public static final FontData getFontData(org.eclipse.swt.graphics.FontData fontData, HexColor color) {
        return new FontData(
        		fontData.getName(),
        		fontData.getLocale(),
        		fontData.getHeight(), 
        		fontData.getStyle(), 
        		color);
    }

    public static final FontData getFontData(Font font, RGB color) {
        org.eclipse.swt.graphics.FontData fontData = font.getFontData()[0];
        return new FontData(
        		fontData.getName(),
        		fontData.getLocale(),
        		fontData.getHeight(), 
        		fontData.getStyle(), 
        		ColorUtil.getHexColor(color));
    }
    
    public static final FontData getFontData(org.eclipse.swt.graphics.FontData fontData, RGB color) {
        return new FontData(
        		fontData.getName(),
        		fontData.getLocale(),
        		fontData.getHeight(), 
        		fontData.getStyle(), 
        		ColorUtil.getHexColor(color));
    }
    
	/**
	 * Maps null to null; the locale is set afterwards because the name-height-style constructor
	 * takes none.
	 */
	public static final org.eclipse.swt.graphics.FontData getFontData(FontData fontData) {
		if(fontData == null){
			return null;
		}
		org.eclipse.swt.graphics.FontData fd = new org.eclipse.swt.graphics.FontData(
				fontData.getName(), fontData.getHeight(), fontData.getStyle());
		fd.setLocale(fontData.getLocale());
		return fd;
	}
	
	public static final RGB getRGB(FontData fontData) {
		return ColorUtil.getRGB(fontData.getFontColor());
	}
	
	/**
	 * Builds an SWT style bit mask, e.g. italic and bold give SWT.ITALIC | SWT.BOLD, and neither
	 * gives 0.
	 */
	public static int getStyle(boolean italic,boolean bold) {
	    int result = 0;
	    if (italic)
	      result |= SWT.ITALIC;
	    if (bold)
	      result |= SWT.BOLD;
	    return result;
	}
	
	public static void makeBold(final Control control) {
		Objects.requireNonNull(control, CONTROL_IS_NULL);
		Font font = control.getFont();
		// The control's previous font is left as it is; the new bold font is disposed together
		// with the control.
		setOwnedFont(control, makeBold(font));
	}

	private static void setOwnedFont(final Control control, final Font font) {
		control.setFont(font);
		// Each call adds another listener, and each disposes only the font it captured.
		control.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				font.dispose();
			}
		});
	}

	public static Font makeBold(final Font font) {
		return makeStyle(font, SWT.BOLD);
	}
	
	public static Font makeItalic(final Font font) {
		return makeStyle(font, SWT.ITALIC);
	}
	
	/**
	 * Returns a new font from copies of every FontData entry. Only Windows font data has a
	 * strike-out flag; on GTK the copy stays without strike-out.
	 */
	public static Font makeStrikeOut(final Font font){
		org.eclipse.swt.graphics.FontData[] fontData = font.getFontData();
		return new Font(font.getDevice(), fontData);
		
	}
	public static Font makePlain(final Font font) {
		return makeStyle(font, SWT.NORMAL);
	}
	
	private static Font makeStyle(final Font font, int style) {
		org.eclipse.swt.graphics.FontData[] fontData = font.getFontData();
		for( org.eclipse.swt.graphics.FontData fd : fontData ) {
			// setStyle replaces the whole style, so makeBold on an italic font gives plain bold
			// and makePlain clears both flags.
			fd.setStyle(style);
		}
		return new Font(font.getDevice(), fontData);
	}
	
	public static void makeResized(final Control control, int height) {
		Objects.requireNonNull(control, CONTROL_IS_NULL);
		Font font = control.getFont();
		org.eclipse.swt.graphics.FontData[] fontData = font.getFontData();
		for( org.eclipse.swt.graphics.FontData fd: fontData ) {
			// The height is absolute in points, not added to the current one as in a relative
			// resize.
			fd.setHeight(height);
		}
		setOwnedFont(control, new Font(control.getDisplay(), fontData));
	}
}
