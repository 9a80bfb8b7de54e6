/*
 * Offers a labelled combo of line-width previews for widths 1 to max. Each item shows a line of
 * that width and has the width as its text. A combo selection parses the item text back into an
 * integer and passes it to every registered listener. The preview images are drawn once in the
 * constructor and released by a dispose listener.
 */
package pl.edu.agh.cast.ui.property.widget;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

import pl.edu.agh.cast.ui.common.widget.ImageCombo;
import pl.edu.agh.cast.ui.property.util.Messages;
import pl.edu.agh.cast.ui.property.widget.handler.LineWidthSelectionListener;

/**
 * Widget kontrolki do wybory grubosci linii
 * 
 */
public class LineWidthWidget extends Composite {

    private final TabbedPropertySheetWidgetFactory widgetFactory;
    private final ImageCombo combo;
    private final CLabel clabel;
    private int imageWidth = 90;
    private int imageHeight = 12;
    /**
     * Called in insertion order; a listener added twice is called twice.
     */
    private final List<LineWidthSelectionListener> widgetListeners = new LinkedList<LineWidthSelectionListener>();
    private final SelectionListener innerSelectionListener = new SelectionAdapter() {

        @Override
        public void widgetSelected(final SelectionEvent e) {

            // The item text is the width itself, so the item at index 2 has the text "3" and
            // yields width 3.
            int width = Integer.valueOf(combo.getItem(combo.getSelectionIndex()));
            for (LineWidthSelectionListener selectionListener : widgetListeners) {
                selectionListener.widthSelected(width);
            }

        }

    };

    /**
     * max sets the widest entry; with max below 1, the loop adds no items.
     */
    public LineWidthWidget(final Composite parent, final int style, final int max,
            final TabbedPropertySheetWidgetFactory widgetFactory) {

        super(parent, style);
        this.widgetFactory = widgetFactory;
        final RowLayout widgetLayout = new RowLayout(SWT.HORIZONTAL);
        widgetLayout.marginBottom = 0;
        widgetLayout.marginLeft = 0;
        widgetLayout.marginRight = 0;
        widgetLayout.marginTop = 0;
        setLayout(widgetLayout);

        setBackground(this.widgetFactory.getColors().getBackground());

        clabel = this.widgetFactory.createCLabel(this, Messages.ConnectionWidthWidget_0);

        combo = new ImageCombo(this, SWT.BORDER);
        combo.setBackground(this.widgetFactory.getColors().getBackground());
        combo.setBackgroundMode(SWT.INHERIT_DEFAULT);

        for (int i = 1; i <= max; i++) {

            Image image = new Image(Display.getCurrent(), imageWidth, imageHeight);
            GC gc = new GC(image, SWT.NONE);
            gc.setForeground(this.widgetFactory.getColors().createColor("", 0, 0, 0));
            gc.setLineWidth(i);
            // The line crosses the middle, 5 px in from each edge; with a 90 by 12 image, it runs
            // from (5,6) to (85,6) with thickness i.
            gc.drawLine(5, imageHeight / 2, imageWidth - 5, imageHeight / 2);
            gc.dispose();

            ImageData imageData = image.getImageData();
            // White's palette index becomes transparent in the copy, so white areas are not drawn
            // over the background.
            imageData.transparentPixel = imageData.palette.getPixel(new RGB(255, 255, 255));

            // The item keeps an image built from the data, and the drawing image is disposed
            // straight after.
            combo.add(new Image(Display.getCurrent(), imageData), String.valueOf(i));
            image.dispose();
        }

        combo.addSelectionListener(innerSelectionListener);

        // Releases the item images made here with the widget, also when a parent is disposed,
        // unless the combo is already disposed.
        addDisposeListener(e -> {
            if (!combo.isDisposed()) {
                for (final TableItem tableItem : combo.getItems()) {
                    tableItem.getImage().dispose();
                }
            }
        });
    }

    public void setLabel(final String label) {

        clabel.setText(label);

    }

    public void addSelectionListener(final LineWidthSelectionListener listener) {

        widgetListeners.add(listener);

    }

    public void removeSelectionListener(final LineWidthSelectionListener listener) {

        widgetListeners.remove(listener);

    }

    /**
     * Takes a combo index, not a width: width w is at index w - 1.
     */
    public void select(final int index) {

        combo.select(index);

    }

    public int getSelectedIndex() {

        return combo.getSelectionIndex();

    }

    /**
     * Returns the item text, which is the width as a string.
     */
    public String getSelectedItem() {

        return combo.getItem(getSelectedIndex());

    }

    public String getItem(final int index) {

        return combo.getItem(index);

    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    /**
     * Disabling also greys the combo background; enabling restores the factory background.
     */
    public void setEnable(boolean enable) {
        if (enable) {
            combo.setBackground(widgetFactory.getColors().getBackground());

        } else {

            combo.setBackground(widgetFactory.getColors().createColor("", 238, 233, 233));

        }
        combo.setEnabled(enable);
    }

}
