/*
 * Offers line widths 1 to MAX_WIDTH in an ImageCombo, each item showing a preview line of that
 * width with its number as text. Width and combo index are tied by index = width - 1, which both
 * setLineWidth and getLineWidth rely on. A user selection parses the item text back to a number
 * and passes it to every registered ILineWidthSelectionListener. The preview images are created
 * once in the constructor and disposed together with the composite.
 */
package pl.edu.agh.cast.ui.common.widget;

import java.util.LinkedList;
import java.util.List;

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

public class LabeledLineWidthCombo extends Composite {

	private static final int INITIAL_WIDTH = 0;
	private static final int MAX_WIDTH = 10;

	private Label label;
	private ImageCombo combo;
	private int imageWidth = 90;
	private int imageHeight = 12;
	private List<ILineWidthSelectionListener> widgetListeners = new LinkedList<LabeledLineWidthCombo.ILineWidthSelectionListener>();

	private SelectionAdapter innerSelectionListener = new SelectionAdapter() {
		public void widgetSelected(SelectionEvent e) {
			// The item text is the width itself, so the item "4" gives 4.
			int selectedWidth = Integer.valueOf(combo.getItem(combo.getSelectionIndex()));

			for (ILineWidthSelectionListener listener : widgetListeners) {
				listener.widthSelected(selectedWidth);
			}
		}
	};

	public LabeledLineWidthCombo(Composite parent, int style) {
		super(parent, style);

		GridLayout widgetLayout = new GridLayout(2, false);
		widgetLayout.marginHeight = 0;
		widgetLayout.marginWidth = 0;
		setLayout(widgetLayout);

		label = new Label(this, SWT.NONE);

		combo = new ImageCombo(this, SWT.BORDER);
		// Item i is added at index i - 1, the mapping that setLineWidth and getLineWidth use.
		for (int i = 1; i <= MAX_WIDTH; i++) {
			Image image = new Image(Display.getCurrent(), imageWidth, imageHeight);
			GC gc = new GC(image, SWT.NONE);
			gc.setLineWidth(i);
			gc.drawLine(5, (imageHeight / 2), imageWidth - 5, (imageHeight / 2));
			gc.dispose();
			ImageData imageData = image.getImageData();
			// Marks white as the transparent pixel, so only the drawn line covers the combo's
			// background; the combo gets a new image built from this data.
			imageData.transparentPixel = imageData.palette.getPixel(new RGB(255, 255, 255));
			combo.add(new Image(Display.getCurrent(), imageData), String.valueOf(i));
			image.dispose();
		}
		combo.addSelectionListener(innerSelectionListener);
		setLineWidth(INITIAL_WIDTH);
	}

	public void setLineWidth(int width) {
		// Width 3 selects index 2, which is the item "3".
		combo.select(width - 1);
	}

	public int getLineWidth() {
		// Inverse of setLineWidth: index 2 reads back as width 3.
		return combo.getSelectionIndex() + 1;
	}

	public void setLabelText(String labelText) {
		label.setText(labelText);
	}

	public void addSelectionListener(ILineWidthSelectionListener listener) {
		widgetListeners.add(listener);
	}

	public void removeSelectionListener(ILineWidthSelectionListener listener) {
		widgetListeners.remove(listener);
	}

	@Override
	public void dispose() {
		// Item images are read only while the combo is still alive, and each one is freed before
		// the composite itself is disposed.
		if (!combo.isDisposed()) {
			for (TableItem tableItem : combo.getItems()) {
				tableItem.getImage().dispose();
			}
		}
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
	 * line width
	 */
	public static interface ILineWidthSelectionListener {
		void widthSelected(int width);
	}

}
