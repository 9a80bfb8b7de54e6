package pl.edu.agh.cast.ui.common.propertytable.editable;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * Draws the "add" icon inside an empty, unfocused key field.
 */
class PaintAddImagesListener implements PaintListener {
	
	private static final int IMAGE_MARGIN = 5;

	@Override
	public void paintControl(PaintEvent event) {
		Text text = (Text) event.widget;
		if (text.isFocusControl()) {
			return;
		} else if (text.getText().length() > 0) {
			// The listener removes itself once the field has text, so the icon does not return if
			// the text is later cleared.
			text.removePaintListener(this);
			return;
		}
		
		final Image image = PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_ADD);		
		int offsetX = IMAGE_MARGIN;
        // Centres the icon vertically in one text line. Example: line height 20 and icon height 16
        // give 2; integer division rounds odd gaps down.
        int offsetY = (((Text)event.widget).getLineHeight() - image.getBounds().height) / 2;
        event.gc.drawImage(image, offsetX, offsetY);
	}

}
