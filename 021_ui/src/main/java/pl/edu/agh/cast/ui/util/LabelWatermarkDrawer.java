/*
 * Paints a text watermark into a control's background image and repaints it on every resize of the
 * control. The font height is fitted once per applied control from the container names: the first
 * name grows or shrinks the graphics context font to fit the padded control area, and the
 * remaining names can only shrink it further. That height, in bold, is then used for the watermark
 * text drawn near the middle of the area.
 */
package pl.edu.agh.cast.ui.util;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Scrollable;

public class LabelWatermarkDrawer {

	/**
	 * Default text color, a light gray of RGB 233, 233, 233.
	 */
	private static final Color LESNIAX_GRAY_COLOR = ColorUtil.getColor(233, 233, 233);

	private static final String WATERMARK_LABEL_KEY = "Watermark_Label_Key";

	private Collection<String> containerNames;

	private final Color labelColor;

	/**
	 * Transparent drawing leaves pixels around the glyphs untouched, and the delimiter flag lets
	 * line breaks split the text into lines, for measuring and drawing alike.
	 */
	private static final int FLAGS = SWT.DRAW_TRANSPARENT | SWT.DRAW_DELIMITER;

	public LabelWatermarkDrawer(final Collection<String> containerNames) {
		this(containerNames, LESNIAX_GRAY_COLOR);
	}

	public LabelWatermarkDrawer(final Collection<String> containerNames, Color labelColor) {
		this.containerNames = containerNames;
		this.labelColor = labelColor;
	}

	public final void applyTo(final Control control, final String watermarkText) {
		// The text lives in the control's data, so the listener reads whatever value the key holds
		// at the next resize.
		control.setData(WATERMARK_LABEL_KEY, watermarkText);

		control.addControlListener(new ControlAdapter() {

			private int currentHeight = 0;

			private Image currentImage;

			@Override
			public void controlResized(ControlEvent e) {
				Point size = control.getSize();
				Image image = new Image(e.display, size.x, size.y);
				GC gc = new GC(image);

				gc.setForeground(LabelWatermarkDrawer.this.labelColor);

				Font initialFont = gc.getFont();
				Font font = FontUtil.makeBold(initialFont);

				// Measured on the first resize only and then kept, so later resizes reuse this
				// height even when the control changes size.
				if (currentHeight == 0) {
					currentHeight = measureProperBackgroundFontHeight(gc,
							resolveContainerSize(control, size));
				}

				FontData fontData = font.getFontData()[0];
				fontData.setHeight(currentHeight);

				Font fittedFont = gc.getFont();
				Font sizedFont = new Font(e.display, fontData);
				gc.setFont(sizedFont);

				String watermarkText = (String) control
						.getData(WATERMARK_LABEL_KEY);

				Point newSize = gc.textExtent(watermarkText, FLAGS);
				FontMetrics fontMetrics = gc.getFontMetrics();

				Point position = getPosition(
						resolveContainerSize(control, size), newSize,
						fontMetrics);

				gc.drawText(watermarkText, position.x, position.y, FLAGS);
				gc.dispose();
				sizedFont.dispose();
				font.dispose();
				// On the first resize the GC may hold a font set while measuring, and it is
				// disposed here; the GC's own initial font is not.
				if (fittedFont != initialFont) {
					fittedFont.dispose();
				}
				control.setBackgroundImage(image);
				// The previous image is disposed only after the control has the new one.
				if (currentImage != null) {
					currentImage.dispose();
				}
				currentImage = image;
			}
		});
	}

	protected int measureProperBackgroundFontHeight(final GC gc,
			final Point containerSize) {
		int initSize = gc.getFont().getFontData()[0].getHeight();
		Iterator<String> it = containerNames.iterator();

		// With no container names the GC font stays unchanged and its height is returned as is.
		if (it.hasNext()) {
			String name = it.next();
			Point textSize = gc.textExtent(name, FLAGS);

			if (!isWithinBounds(textSize, containerSize)) {
				reduceToBounds(gc, containerSize, name, initSize);
			} else {
				enlargeToBounds(gc, containerSize, name);
			}
		}

		while (it.hasNext()) {
			String name = it.next();
			// A name that cannot fit even at height 1 ends the scan, leaving the initial height in
			// place.
			if (!reduceToBounds(gc, containerSize, name, initSize))
				break;
		}
		return gc.getFont().getFontData()[0].getHeight();
	}

	private boolean reduceToBounds(final GC gc, final Point containerSize,
			String name, int initSize) {
		Point textSize;
		textSize = gc.textExtent(name, FLAGS);

		while (!isWithinBounds(textSize, containerSize)) {
			Font newFont = resizeFont(gc.getFont(), -1);
			int newHeight = newFont.getFontData()[0].getHeight();
			// Shrinking stops at height 1 and restores the starting height: from 10 points the
			// loop reaches 1, then 1 + (10 - 1) gives 10 again, and false is returned.
			if (newHeight <= 1) {
				gc.setFont(resizeFont(newFont, initSize - 1));
				return false;
			}
			gc.setFont(newFont);
			textSize = gc.textExtent(name, FLAGS);
		}
		return true;
	}

	private void enlargeToBounds(final GC gc, final Point containerSize,
			String name) {
		Font fontCache = gc.getFont();
		Point textSize = gc.textExtent(name, FLAGS);
		// The height rises 1 point at a time until the text overflows, then the last fitting font
		// is put back.
		while (isWithinBounds(textSize, containerSize)) {
			fontCache = gc.getFont();
			gc.setFont(resizeFont(fontCache, 1));
			textSize = gc.textExtent(name, FLAGS);
			if (!isWithinBounds(textSize, containerSize)) {
				gc.setFont(fontCache);
				break;
			}
		}
	}

	private boolean isWithinBounds(Point objInsideSize, Point containerSize) {
		// Both dimensions compare inclusively, so text exactly as large as the area still fits.
		if (objInsideSize.x <= containerSize.x
				&& objInsideSize.y <= containerSize.y) {
			return true;
		}
		return false;
	}

	/**
	 * Creates a copy of the given font with its height changed.
	 *
	 * @param font
	 *            source font
	 * @param points
	 *            number of points added to the height
	 * @return new resized font
	 */
	protected final Font resizeFont(final Font font, final int points) {
		FontData[] fds = font.getFontData();
		for (FontData fd : fds) {
			fd.setHeight(fd.getHeight() + points);
		}
		return new Font(font.getDevice(), fds);
	}

	protected Point resolveContainerSize(final Control control,
			final Point containerSize) {
		int marginX = 20;
		int marginY = 20;
		// Example: a 300 by 200 scrollable with a visible 17 pixel wide vertical bar gives 263 by
		// 180 after the 20 pixel margins.
		if (control instanceof Scrollable) {
			Scrollable scrollable = (Scrollable) control;
			marginX += scrollable.getVerticalBar() != null && scrollable.getVerticalBar().isVisible() ? scrollable
					.getVerticalBar().getSize().x : 0;
			marginY += scrollable.getHorizontalBar() != null && scrollable.getHorizontalBar().isVisible() ? scrollable
					.getHorizontalBar().getSize().y : 0;
		}

		Point result = new Point(containerSize.x - marginX, containerSize.y
				- marginY);
		return result;
	}

	/**
	 * Computes the position at which the text is drawn centered in the container.
	 *
	 * @param containerCurrentSize
	 *            available container size
	 * @param stringExtent
	 *            size of the text
	 * @param fontMetrics
	 *            metrics of the used font
	 * @return text position
	 */
	protected Point getPosition(final Point containerCurrentSize,
			final Point stringExtent, final FontMetrics fontMetrics) {
		int x = containerCurrentSize.x - stringExtent.x + fontMetrics.getAscent();
		int y = containerCurrentSize.y - stringExtent.y + fontMetrics.getAscent();

		// Halves the free space, rounding odd values up: an x of 101 gives 50 + 1 = 51.
		return new Point(x / 2 + x % 2, y / 2 + y % 2);
	}

	protected static Color getWatermarkColor() {
		return ColorUtil.getColor(235, 235, 235);
	}

}
