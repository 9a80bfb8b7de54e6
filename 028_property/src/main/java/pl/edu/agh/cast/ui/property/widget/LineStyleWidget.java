/*
 * Offers a labelled combo of line-style previews; each item shows a line drawn in that style at
 * the current width, with the style's name. Styles are kept in a style-to-name map and a
 * name-to-style map, both filled from two parallel arrays. A combo selection maps the chosen name
 * back to its style, stores it and notifies every registered listener. setLineWidth redraws all
 * previews and reselects the current style. The widget owns the item images and frees them before
 * each redraw and on dispose.
 */
package pl.edu.agh.cast.ui.property.widget;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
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
import pl.edu.agh.cast.ui.property.widget.handler.LineStyleSelectionListener;

/**
 * Widget kontrolki do wybory stylu linii termin
 * 
 */
public class LineStyleWidget extends Composite {

    private final TabbedPropertySheetWidgetFactory widgetFactory;
    private int lineWidth = 1;
    /**
     * Current style. select accepts a value only if it is a key of lineStyles; otherwise the field
     * keeps its old value.
     */
    private int lineStyle = 1;
    /**
     * LinkedHashMap keeps insertion order, so the n-th key is the n-th combo item; select relies
     * on this to turn a style into an index.
     */
    private final Map<Integer, String> lineStyles;
    /**
     * The names must be distinct: two equal names would leave a single entry, and one style could
     * not be reached from a selection.
     */
    private final Map<String, Integer> reverseLineStyles;
    private final CLabel clabel;
    private final ImageCombo combo;
    private int imageWidth = 90;
    private int imageHeight = 12;
    private final List<LineStyleSelectionListener> widgetListeners = new LinkedList<LineStyleSelectionListener>();

    private final SelectionListener innerSelectionListener = new SelectionListener() {

        @Override
        public void widgetSelected(final SelectionEvent e) {

            // The item text is the style name, which is looked up to get back the style constant.
            String style = combo.getItem(combo.getSelectionIndex());
            lineStyle = reverseLineStyles.get(style);
            // Listeners are called in the order they were added.
            for (LineStyleSelectionListener selectionListener : widgetListeners) {
                selectionListener.styleSelected(lineStyle);
            }

        }

        @Override
        public void widgetDefaultSelected(final SelectionEvent e) {

        }
    };

    public LineStyleWidget(final Composite parent, final int style, final TabbedPropertySheetWidgetFactory widgetFactory) {

        super(parent, style);
        this.widgetFactory = widgetFactory;
        final RowLayout widgetLayout = new RowLayout(SWT.HORIZONTAL);
        widgetLayout.marginBottom = 0;
        widgetLayout.marginLeft = 0;
        widgetLayout.marginRight = 0;
        widgetLayout.marginTop = 0;
        setLayout(widgetLayout);

        setBackground(this.widgetFactory.getColors().getBackground());

        lineStyles = new LinkedHashMap<Integer, String>();
        reverseLineStyles = new LinkedHashMap<String, Integer>();
        final int[] styles = { SWT.LINE_SOLID, SWT.LINE_DASH, SWT.LINE_DASHDOT, SWT.LINE_DASHDOTDOT, SWT.LINE_DOT };
        final String[] stylesNames = { Messages.ConnectionStyleWidget_0, Messages.ConnectionStyleWidget_1,
                Messages.ConnectionStyleWidget_2, Messages.ConnectionStyleWidget_3, Messages.ConnectionStyleWidget_4 };
        for (int i = 0; i < styles.length; i++) {
            lineStyles.put(styles[i], stylesNames[i]);
            reverseLineStyles.put(stylesNames[i], styles[i]);
        }

        clabel = this.widgetFactory.createCLabel(this, Messages.ConnectionStyleWidget_5);

        combo = new ImageCombo(this, SWT.BORDER | SWT.SINGLE);
        combo.setBackground(this.widgetFactory.getColors().getBackground());
        combo.setBackgroundMode(SWT.INHERIT_DEFAULT);

        combo.addSelectionListener(innerSelectionListener);

        refreshImageCombo();

    }

    private void refreshImageCombo() {

        // Old item images are disposed before removeAll, while the items still give access to
        // them.
        disposeImages();
        combo.removeAll();
        for (final int style : lineStyles.keySet()) {

            Image image = new Image(Display.getCurrent(), imageWidth, imageHeight);
            GC gc = new GC(image, SWT.NONE);
            gc.setForeground(widgetFactory.getColors().createColor("", 0, 0, 0));
            gc.setLineWidth(lineWidth);
            gc.setLineStyle(style);
            // The line sits on the vertical middle and is inset 5 px at each end; with a 90 by 12
            // image, it runs from (5,6) to (85,6).
            gc.drawLine(5, imageHeight / 2, imageWidth - 5, imageHeight / 2);
            gc.dispose();

            ImageData imageData = image.getImageData();
            // The palette index of white becomes transparent in the copied data, so white pixels
            // of the preview are not drawn over the combo background.
            imageData.transparentPixel = imageData.palette.getPixel(new RGB(255, 255, 255));

            // The combo item gets a new image built from the data. The drawing image is disposed
            // right after, and the item image is freed later by disposeImages.
            combo.add(new Image(Display.getCurrent(), imageData), lineStyles.get(style));
            image.dispose();
        }

        // Restores the selection that removeAll cleared.
        select(lineStyle);

    }

    public void setLineWidth(int lineWidth) {

        this.lineWidth = lineWidth;
        refreshImageCombo();

    }

    public int getSelectedItem() {

        return lineStyle;

    }

    public void select(int styleToSelect) {

        int index;
        index = 0;
        if (!lineStyles.keySet().contains(styleToSelect)) {
            return;
        }
        lineStyle = styleToSelect;
        // For example, SWT.LINE_DASHDOT is the third key, so index ends at 2.
        for (final int s : lineStyles.keySet()) {
            if (s == styleToSelect) {
                break;
            }
            index++;
        }
        combo.select(index);

    }

    /**
     * Takes effect at the next redraw, which happens on the next setLineWidth call.
     */
    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void addSelectionListener(final LineStyleSelectionListener listener) {

        widgetListeners.add(listener);

    }

    public void removeSelectionListener(final LineStyleSelectionListener listener) {

        widgetListeners.remove(listener);

    }

    public void setLabel(final String label) {

        clabel.setText(label);

    }

    private void disposeImages() {

        // Skipped when the combo is already disposed.
        if (!combo.isDisposed()) {
            for (final TableItem tableItem : combo.getItems()) {
                tableItem.getImage().dispose();
            }
        }

    }

    @Override
    public void dispose() {

        // Images are freed before super.dispose, so the combo items can still be reached.
        disposeImages();
        super.dispose();

    }

}
