/*
 * Combines a check box that turns a border on or off with a color picker for its color, placed
 * side by side in a two-column grid. Setters, getters, listeners and label text are forwarded to
 * one of those two controls. Nothing links the two: ticking the check box does not enable the
 * picker, which only changes through setColorPickerEnabled.
 */
package pl.edu.agh.cast.ui.property.widget;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

import pl.edu.agh.cast.ui.property.util.Messages;
import pl.edu.agh.cast.ui.property.widget.factory.CastTabbedPropertySheetWidgetFactory;
import pl.edu.agh.cast.ui.property.widget.handler.ColorChangeListener;

public class BorderWidget extends Composite {

    private final Button showBorderButton;

    private final ColorPickerWidget colorPicker;

    public BorderWidget(Composite parent, int style, CastTabbedPropertySheetWidgetFactory tabbedPropertySheetWidgetFactory) {
        super(parent, style);

        GridLayout layout = new GridLayout(2, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.horizontalSpacing = 10;
        setLayout(layout);
        setBackground(tabbedPropertySheetWidgetFactory.getColors().getBackground());

        showBorderButton = tabbedPropertySheetWidgetFactory.createButton(this, Messages.BorderWidget_VisibleLabel, SWT.CHECK);
        colorPicker = tabbedPropertySheetWidgetFactory.createColorPickerWidget(this);
    }

    public void setColor(Color color) {
        colorPicker.setColor(color);
    }

    public Color getColor() {
        return colorPicker.getColor();
    }

    public void setBorderEnabled(boolean flag) {
        // Setting the check box from code sends no selection event, so listeners added through
        // addEnabledModifyListener are not called.
        showBorderButton.setSelection(flag);
    }

    public Boolean isBorderEnabled() {
        return showBorderButton.getSelection();
    }

    public void setColorPickerEnabled(boolean flag) {
        colorPicker.setEnabled(flag);
    }

    public void addColorChangeListener(ColorChangeListener listener) {
        colorPicker.addColorChangeListener(listener);
    }

    public void addEnabledModifyListener(SelectionListener listener) {
        showBorderButton.addSelectionListener(listener);
    }

    public void removeColorChangeListener(ColorChangeListener listener) {
        colorPicker.removeColorChangeListener(listener);
    }

    public void removeEnabledModifyListener(SelectionListener listener) {
        showBorderButton.removeSelectionListener(listener);
    }

    public void setLabelText(String label) {
        // The text goes to the color picker's label; the check box text is fixed at construction.
        colorPicker.setLabelText(label);
    }
}
