package pl.edu.agh.cast.ui.common.widget;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableItem;

/**
 * A combo whose items show an image before their text. The image of the selected item shows
 * before the text field.
 */
public class ImageCombo extends CustomCombo {

	public ImageCombo(Composite parent, int style) {
		super(parent, style);
	}

	/**
	 * Adds an item with the image (null for none) and text at the end of the list. The item gets
	 * no data.
	 */
	public void add(Image image, String string) {
		checkWidget();
		TableItem item = new TableItem(table, SWT.NONE);
		item.setImage(image);
		item.setText(string);
	}
}
