package pl.edu.agh.cast.ui.common.layout;

import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

/**
 * Layout for a composite that places all the children in the same place. At any one time only one child is visible and
 * this child is set with {@link StackLayout#topControl}. The computed size of the composite is based on the size of the
 * top control.
 * 
 * In addition to the functionality offered by the {@link StackLayout} the width and/or height can be fixed, in which
 * case the current size of the composite is used instead of the size of the top control.
 */
public class ResizableStackLayout extends StackLayout {

	private boolean isWidthFixed;

	private boolean isHeightFixed;

	public ResizableStackLayout(boolean isWidthFixed, boolean isHeightFixed) {
		this.isWidthFixed = isWidthFixed;
		this.isHeightFixed = isHeightFixed;
	}

	/**
	 * Package-private, so it is reached through the builder's applyTo.
	 */
	ResizableStackLayout(ResizableStackLayoutBuilder builder) {
		this.marginWidth = builder.getMarginWidth();
		this.marginHeight = builder.getMarginHeight();
		this.isWidthFixed = builder.isWidthFixed();
		this.isHeightFixed = builder.isHeightFixed();
	}

	public static ResizableStackLayoutBuilder createBuilder() {
		return new ResizableStackLayoutBuilder();
	}

	/**
	 * A fixed dimension uses the composite's current size instead of the top control's. Margins
	 * are added on both sides. Example: top control 100 wide, marginWidth 5, no hint gives 110. A
	 * hint other than -1 (SWT.DEFAULT) replaces the result.
	 */
	@Override
	protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
		// topControl must be set before the layout is computed.
		Point controlSize = topControl.computeSize(wHint, hHint);
		int width = (this.isWidthFixed ? composite.getSize().x : controlSize.x) + 2 * marginWidth;
		int height = (this.isHeightFixed ? composite.getSize().y : controlSize.y) + 2 * marginHeight;
		if (wHint != -1) {
			width = wHint;
		}
		if (hHint != -1) {
			height = hHint;
		}
		return new Point(width, height);
	}
}
