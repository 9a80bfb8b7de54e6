package pl.edu.agh.cast.ui.common.widget.histogram;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

import pl.edu.agh.cast.common.HexColor;
import pl.edu.agh.cast.ui.util.ColorUtil;

/**
 * The selection rectangle for <code>InteractiveHistogram</code>.
 */
public class SelectionRectangle {

	/** Selection start point */
	private Point startPoint;

	/** Selection end point */
	private Point endPoint;

	/** Selection start handler */
	private Rectangle resizeRectangleLeft;

	/** Selection end handler */
	private Rectangle resizeRectangleRight;

	/** Selection rectangle */
	private Rectangle selectionRectangle;

	/** Is the start bar being dragged */
	private boolean isLeftMoving = false;

	/** Default selection color */
	private Color defaultSelectionColorFg;

	/** Default selection color */
	private Color defaultSelectionColorBg;

	/** Beginning bar tick index */
	private Integer selectionStartTick;

	/** Ending bar tick index */
	private Integer selectionEndTick;

	public SelectionRectangle() {
		defaultSelectionColorFg = ColorUtil.getColor(new HexColor(185, 180, 250));
		defaultSelectionColorBg = ColorUtil.getColor(new HexColor(175, 160, 250));
	}

	public void setStartPoint(int x, int y) {
		startPoint = new Point(x, y);
	}

	public void setEndPoint(int x, int y) {
		endPoint = new Point(x, y);
	}

	public Integer getSelectionStartTick() {
		return selectionStartTick;
	}

	public void setSelectionStartTick(Integer selectionStartTick) {
		this.selectionStartTick = selectionStartTick;
	}

	public Integer getSelectionEndTick() {
		return selectionEndTick;
	}

	public void setSelectionEndTick(Integer selectionEndTick) {
		this.selectionEndTick = selectionEndTick;
	}

	/**
	 * A selection exists exactly when the start tick is set; the end tick is not checked.
	 */
	public boolean isDisposed() {
		if (selectionStartTick == null) {
			return true;
		}
		return false;
	}

	/**
	 * Clearing the points makes draw do nothing until they are set again.
	 */
	public void dispose() {
		startPoint = null;
		endPoint = null;
		selectionStartTick = null;
		selectionEndTick = null;
	}

	public void draw(GC gc) {
		if (startPoint == null || endPoint == null) {
			return;
		}

		Color oldFg = gc.getForeground();
		Color oldBg = gc.getBackground();

		gc.setForeground(defaultSelectionColorFg);
		gc.setBackground(defaultSelectionColorBg);

		int x1;
		int x2;

		int y1;
		int y2;

		int alpha = gc.getAlpha();

		// Corners are normalized so the rectangle is drawn correctly when the edges are dragged
		// past each other.
		if (startPoint.x > endPoint.x) {
			x1 = endPoint.x;
			x2 = startPoint.x;
		} else {
			x1 = startPoint.x;
			x2 = endPoint.x;
		}

		if (startPoint.y > endPoint.y) {
			y1 = endPoint.y;
			y2 = startPoint.y;
		} else {
			y1 = startPoint.y;
			y2 = endPoint.y;
		}

		// Translucent fill with an outline at the caller's alpha; the colors are restored
		// afterwards.
		gc.setAlpha(70);
		gc.fillRectangle(x1, y1, x2 - x1, y2 - y1);
		gc.setAlpha(alpha);
		gc.drawRectangle(x1, y1, x2 - x1, y2 - y1);
		// Kept for inSelection and stays null until the first draw.
		selectionRectangle = new Rectangle(x1, y1, x2 - x1, y2 - y1);

		// Handles are 10x40, centered on each vertical edge and starting 5 px below the top.
		resizeRectangleLeft = new Rectangle(x1 - 5, y1 + 5, 10, 40);
		resizeRectangleRight = new Rectangle(x2 - 5, y1 + 5, 10, 40);

		gc.fillRectangle(resizeRectangleLeft);
		gc.fillRectangle(resizeRectangleRight);

		gc.setForeground(oldFg);
		gc.setBackground(oldBg);
	}

	public boolean resize(int x, int y) {

		// The assignment records whether the left handle was grabbed; hitting the right handle
		// leaves it false.
		if (isLeftMoving = resizeRectangleLeft.contains(x, y)) {
			return true;
		} else if (resizeRectangleLeft.contains(x, y) || resizeRectangleRight.contains(x, y)) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isLeftMoving() {
		return isLeftMoving;
	}

	public boolean inSelection(int x, int y) {
		return selectionRectangle.contains(x, y);
	}

	/**
	 * Check if the resize keeps the selection at least one bar wide
	 * 
	 * @param x
	 *            new position of the dragged edge
	 * @param width
	 *            width of a single bar
	 * @return true if the resize is correct, false otherwise
	 */
	public boolean isValidResize(int x, int width) {
		// The dragged edge must stay at least one bar width from the other edge. For example, with
		// width 20 and the end at 200, the left edge may go up to 180.
		if (isLeftMoving) {
			if (endPoint.x - x >= width) {
				return true;
			}
			return false;
		} else {
			if (x - startPoint.x >= width) {
				return true;
			}
			return false;
		}
	}

}
