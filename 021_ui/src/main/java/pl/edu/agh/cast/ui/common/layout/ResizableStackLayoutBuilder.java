/*
 * Collects margins and fixed-size flags for a ResizableStackLayout through chainable setters, and
 * applyTo installs a layout built from them. Margins start at zero and both flags at false.
 */
package pl.edu.agh.cast.ui.common.layout;

import org.eclipse.swt.widgets.Composite;

public class ResizableStackLayoutBuilder {

	private int marginWidth = 0;
	private int marginHeight = 0;
	private boolean isWidthFixed;
	private boolean isHeightFixed;

	public ResizableStackLayoutBuilder withMargins(int newMarginWidth, int newMarginHeight) {
		this.marginWidth = newMarginWidth;
		this.marginHeight = newMarginHeight;
		return this;
	} 

	public ResizableStackLayoutBuilder withFixes(boolean newIsWidthFixed, boolean newIsHeightFixed) {
		this.isWidthFixed = newIsWidthFixed;
		this.isHeightFixed = newIsHeightFixed;
		return this;
	}

	/**
	 * Each call makes a fresh layout, so later builder changes don't reach layouts already
	 * applied.
	 */
	public void applyTo(Composite composite) {
		composite.setLayout(new ResizableStackLayout(this));
	}

	protected final int getMarginWidth() {
		return marginWidth;
	}

	protected final int getMarginHeight() {
		return marginHeight;
	}

	protected final boolean isWidthFixed() {
		return isWidthFixed;
	}

	protected final boolean isHeightFixed() {
		return isHeightFixed;
	}


}
