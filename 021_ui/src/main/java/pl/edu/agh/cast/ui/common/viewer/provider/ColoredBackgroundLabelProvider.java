/*
 * Owner-draw label provider that paints each cell's text itself and fills its background with a
 * per-element colour supplied by subclasses. JFace calls measure, erase and paint for each cell.
 * Measure and paint use the subclass text. Erase either fills the element's colour or, for
 * selected cells, paints a selection background blended with that colour and clears the native
 * selection flag.
 */
package pl.edu.agh.cast.ui.common.viewer.provider;

import org.eclipse.jface.viewers.OwnerDrawLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;

import pl.edu.agh.cast.ui.util.ColorUtil;

public abstract class ColoredBackgroundLabelProvider extends
				OwnerDrawLabelProvider {
			protected static final int LEFT_MARGIN = 5;
			protected static final int RIGHT_MARGIN = 5;

			protected void measure(Event event, Object element) {
				String text = getText(element);
				// Width is the text width plus both margins, e.g. 40 px of text gives 50; null
				// text is measured as empty.
				event.width = LEFT_MARGIN + event.gc.textExtent(text != null ? text : "").x
						+ RIGHT_MARGIN;
			}

			protected void paint(Event event, Object element) {
				Rectangle bounds = event.getBounds();
				Font oldFont = event.gc.getFont();

				String text = getText(element);
				event.gc.setFont(getFont(element));
				// The text is drawn transparent so the background filled in erase stays visible,
				// and it starts one pixel below the cell top.
				event.gc.drawText(text != null ? text : "",
						bounds.x + LEFT_MARGIN, bounds.y + 1, true);

				// The gc is shared across cells, so the previous font must be restored.
				event.gc.setFont(oldFont);
			}

			protected Font getFont(Object element) {
				return null;
			}

			protected abstract String getText(Object element);

			protected void erase(Event event, Object element) {		
				Rectangle bounds = event.getBounds();				
				if( isItemSelected(event)) {
					Color oldForeground = event.gc.getForeground();
					Color oldBackground = event.gc.getBackground();	
					
					int oldAlpha = event.gc.getAlpha();
					
					Color defaultColor = event.item.getDisplay().getSystemColor(
							SWT.COLOR_LIST_SELECTION);
					Color properSelectionBackground = getProperSelectionBackground(element, defaultColor);					

					// Only the plain system selection colour is made translucent; a colour blended
					// with the item's background is painted opaque.
					if (properSelectionBackground.equals(defaultColor))
						event.gc.setAlpha(getSelectionColorAlpha());					
					
					event.gc.setBackground(properSelectionBackground);	
					event.gc.setForeground(event.item.getDisplay().getSystemColor(
							SWT.COLOR_LIST_SELECTION_TEXT));
					event.gc.fillRectangle(bounds);					

					event.gc.setForeground(oldForeground);
					event.gc.setBackground(oldBackground);

					// Clearing SELECTED stops the control from drawing its own selection over this
					// fill; the alpha is restored after the fill so later drawing is not affected.
					event.detail &= ~SWT.SELECTED;
					
					event.gc.setAlpha(oldAlpha);
				} else {
					Color background = getBackgroundForItem(element);
					if (background != null) {
						event.gc.setBackground(background);
						event.gc.fillRectangle(bounds);
					}
				}
			}
			
			/**
			 * Override if different opacity is needed, must be <code>>=0</code>
			 * <code><=255</code>
			 * 
			 * @return
			 */
			protected int getSelectionColorAlpha() {
				return 96;
			}
			
			protected Color getProperSelectionBackground(Object element, Color defaultColor) {
				Color itemColor = getBackgroundForItem(element);
				return itemColor != null ?mixColors(defaultColor, itemColor, getDefaultBackgroundPriority()) : defaultColor;				
			}

			protected float getDefaultBackgroundPriority() {
				return 0.35f;
			}

			protected final Color mixColors(Color defaultColor,
					Color secondColor, float defaultPriority) {
				// Priority is clamped to 0..1, where 1 gives the default colour alone and 0 gives
				// the item colour alone.
				float fixedPriority = defaultPriority < 0 ? 0
						: ((defaultPriority > 1) ? 1 : defaultPriority);
				Color result = ColorUtil.getColor(new RGB(calcWeightedAvg(
						defaultColor.getRed(), secondColor.getRed(),
						fixedPriority), calcWeightedAvg(defaultColor.getGreen(),
						secondColor.getGreen(), fixedPriority), calcWeightedAvg(defaultColor.getBlue(), secondColor.getBlue(), fixedPriority)));
				return result;
			}

			private int calcWeightedAvg(int firstValue, int secondValue,
					float fixedPriority) {
				// Example with priority 0.35: a default channel of 51 and an item channel of 255
				// give 17.85 + 165.75 = 183.6, truncated to 183.
				return (int) (firstValue * fixedPriority + secondValue *  (1 - fixedPriority));
			}

			protected abstract Color getBackgroundForItem(Object element);			

			protected final boolean isItemSelected(Event event) {
				if( (event.detail & SWT.SELECTED) != 0 ) 
					return true; 
				else
					return false;				
			}

		}
