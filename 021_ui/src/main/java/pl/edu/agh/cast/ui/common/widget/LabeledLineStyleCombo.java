/*
 * Offers five SWT line styles in an ImageCombo, each item showing a preview line drawn at the
 * current width beside its localized name. The style-to-name map sets the item order, backs the
 * reverse lookup on selection and gives the index that setLineStyle selects. A user selection
 * updates selectedLineStyle and then notifies every registered ILineStyleSelectionListener.
 * setLineWidth redraws all previews and re-selects the current style. The composite owns the
 * preview images and frees them on refresh and on dispose.
 */
package pl.edu.agh.cast.ui.common.widget;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TableItem;

import pl.edu.agh.cast.ui.common.util.Messages;

public class LabeledLineStyleCombo extends Composite {

	/**
	 * Insertion-ordered, so combo index i holds the i-th key; the names also serve as item text
	 * for the reverse lookup.
	 */
	private final Map<Integer, String> lineStyles;
	/**
	 * Width used to draw the previews; only setLineWidth changes it, and it triggers a redraw.
	 */
	private int lineWidth = 1;
	private int selectedLineStyle = SWT.LINE_SOLID;
	private Label label;
	private ImageCombo combo;
	private int imageWidth = 90;
	private int imageHeight = 12;
	private List<ILineStyleSelectionListener> widgetListeners = new LinkedList<LabeledLineStyleCombo.ILineStyleSelectionListener>();

	private SelectionAdapter innerSelectionListener = new SelectionAdapter() {
		public void widgetSelected(SelectionEvent e) {
			// Maps the chosen item's text back to a style by comparing names. If no name matches,
			// LINE_SOLID is reported; if two names are equal, the first key in map order wins.
			String item = combo.getItem(combo.getSelectionIndex());
			int lineStyle = SWT.LINE_SOLID;

			for (Integer i : lineStyles.keySet()) {
				if (item.equals(lineStyles.get(i))) {
					lineStyle = i;
					break;
				}
			}

			// Updated before the listeners run, so getLineStyle called inside a callback already
			// returns the new style.
			selectedLineStyle = lineStyle;

			for (ILineStyleSelectionListener listener : widgetListeners) {
				listener.lineStyleSelected(lineStyle);
			}
		}
	};

	public LabeledLineStyleCombo(Composite parent, int style) {
		super(parent, style);

		GridLayout widgetLayout = new GridLayout(2, false);
		widgetLayout.marginHeight = 0;
		widgetLayout.marginWidth = 0;
		setLayout(widgetLayout);

		label = new Label(this, SWT.NONE);

		int[] styles = new int[] { SWT.LINE_SOLID, SWT.LINE_DASH, SWT.LINE_DASHDOT, SWT.LINE_DASHDOTDOT, SWT.LINE_DOT };
		String[] stylesNames = new String[] { Messages.LineStyleSelectorWidget_LineStyle_0,
				Messages.LineStyleSelectorWidget_LineStyle_1, Messages.LineStyleSelectorWidget_LineStyle_2,
				Messages.LineStyleSelectorWidget_LineStyle_3, Messages.LineStyleSelectorWidget_LineStyle_4 };

		lineStyles = new LinkedHashMap<Integer, String>();

		for (int i = 0; i < styles.length; i++) {
			lineStyles.put(styles[i], stylesNames[i]);
		}

		combo = new ImageCombo(this, SWT.BORDER);
		combo.addSelectionListener(innerSelectionListener);
		// Builds the items and selects the initial LINE_SOLID through setLineStyle.
		refreshImageCombo();
	}

	private void refreshImageCombo() {
		// Item images are freed first, because removeAll drops the items that reference them.
		disposeImages();
		combo.removeAll();

		for (int lineStyle : lineStyles.keySet()) {

			// Draws on a scratch image. With the default 90x12 size, the line runs at y=6 from x=5
			// to x=85.
			Image image = new Image(Display.getCurrent(), imageWidth, imageHeight);
			GC gc = new GC(image, SWT.NONE);
			gc.setLineWidth(lineWidth);
			gc.setLineStyle(lineStyle);
			gc.drawLine(5, (imageHeight / 2), imageWidth - 5, (imageHeight / 2));
			gc.dispose();
			ImageData imageData = image.getImageData();
			// Marks white as the transparent pixel in the copied pixel data, so the blank image
			// area does not cover the combo's background.
			imageData.transparentPixel = imageData.palette.getPixel(new RGB(255, 255, 255));
			// The combo gets a new image built from the adjusted data; the scratch image is
			// disposed right after.
			combo.add(new Image(Display.getCurrent(), imageData), lineStyles.get(lineStyle));
			image.dispose();
		}

		// removeAll cleared the selection, so the remembered style is selected again.
		setLineStyle(selectedLineStyle);
	}

	public void setLineStyle(int style) {
		// Unknown style constants are ignored and leave the selection as it was. Listeners are not
		// called from here.
		if (lineStyles.keySet().contains(style)) {
			selectedLineStyle = style;

			// Walks the keys in insertion order to find the combo index; LINE_DASHDOT stops the
			// loop at index 2.
			int index = 0;
			for (int s : lineStyles.keySet()) {
				if (s == style) {
					break;
				}
				index++;
			}

			combo.select(index);
		}
	}

	public int getLineStyle() {
		return selectedLineStyle;
	}

	public void setLabelText(String labelText) {
		label.setText(labelText);
	}

	public void setLineWidth(int lineWidth) {
		this.lineWidth = lineWidth;
		refreshImageCombo();
	}

	private void disposeImages() {
		if (!combo.isDisposed()) {
			for (TableItem tableItem : combo.getItems()) {
				tableItem.getImage().dispose();
			}
		}
	}

	public void addSelectionListener(ILineStyleSelectionListener listener) {
		widgetListeners.add(listener);
	}

	public void removeSelectionListener(ILineStyleSelectionListener listener) {
		widgetListeners.remove(listener);
	}

	@Override
	public void dispose() {
		disposeImages();
		super.dispose();
	}

	@Override
	public void setEnabled(boolean isEnabled) {
		super.setEnabled(isEnabled);
		label.setEnabled(isEnabled);
		combo.setEnabled(isEnabled);
	}

	/**
	 * Listener that gets notified when selection is changed, and receives new
	 * line style as integer of SWT style constants
	 */
	public static interface ILineStyleSelectionListener {
		void lineStyleSelected(int lineStyle);
	}

}
