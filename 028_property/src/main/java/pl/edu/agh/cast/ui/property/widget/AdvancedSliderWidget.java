package pl.edu.agh.cast.ui.property.widget;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

import pl.edu.agh.cast.ui.property.widget.handler.ValueChangeListener;

/**
 * The Class AdvancedSliderWidget.
 */
public class AdvancedSliderWidget extends Composite {

    /** The spinner. */
    private Spinner spinner;

    /** The scale. */
    private Scale scale;

    /** The label. */
    private CLabel label;

    /** The registered listeners. */
    private List<ValueChangeListener> registeredListeners = new LinkedList<ValueChangeListener>();

    /** The selection adapter. */
    private SelectionAdapter selectionAdapter = new SelectionAdapter() {

        // Keeps spinner and scale in step: whichever one the user moved is copied to the other,
        // then listeners receive the scale's value.
        @Override
        public void widgetSelected(SelectionEvent e) {
            super.widgetSelected(e);

            if (e.getSource() == spinner) {
                getScale().setSelection((((Spinner) e.getSource()).getSelection()));
            } else {
                spinner.setSelection(((Scale) e.getSource()).getSelection());
            }
            updateValues();
        }

    };

    /**
     * Instantiates a new advanced slider widget.
     * 
     * @param parent
     *            the parent
     * @param style
     *            the style
     */
    public AdvancedSliderWidget(Composite parent, int style, TabbedPropertySheetWidgetFactory tabbedPropertySheetWidgetFactory) {
        super(parent, style);

        // Three columns: label, scale, spinner.
        GridLayout layout = new GridLayout(3, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        setLayout(layout);
        setBackground(tabbedPropertySheetWidgetFactory.getColors().getBackground());
        // Children inherit this background.
        setBackgroundMode(SWT.INHERIT_DEFAULT);

        label = tabbedPropertySheetWidgetFactory.createCLabel(this, "");
        label.setBackground(parent.getBackground());
        scale = new Scale(this, SWT.NONE);
        // Scale range and page step are set here; the spinner keeps its own defaults until
        // setMaximum, setMinimum or the increment setters change both.
        getScale().setMaximum(100);
        getScale().setPageIncrement(10);

        spinner = new Spinner(this, SWT.BORDER);
        spinner.addSelectionListener(selectionAdapter);
        getScale().addSelectionListener(selectionAdapter);
    }

    /**
     * Gets the label font.
     * 
     * @return the label font
     */
    public Font getLabelFont() {
        return label.getFont();
    }

    /**
     * Gets the label text.
     * 
     * @return the label text
     */
    public String getLabelText() {
        return label.getText();
    }

    /**
     * Checks if is label visible.
     * 
     * @return true, if is label visible
     */
    public boolean isLabelVisible() {
        return label.isVisible();
    }

    /**
     * Sets the label font.
     * 
     * @param font
     *            the new label font
     */
    public void setLabelFont(Font font) {
        label.setFont(font);
    }

    /**
     * Sets the label text.
     * 
     * @param text
     *            the new label text
     */
    public void setLabelText(String text) {
        label.setText(text);
    }

    /**
     * Sets the label visible.
     * 
     * @param visible
     *            the new label visible
     */
    public void setLabelVisible(boolean visible) {
        label.setVisible(visible);
    }

    /**
     * Gets the value.
     * 
     * @return the value
     */
    public int getValue() {
        // Read from the scale; the spinner mirrors it.
        return getScale().getSelection();
    }

    /**
     * Update values.
     */
    private void updateValues() {
        // notify all listeners
        for (ValueChangeListener valueChangeListener : registeredListeners) {
            valueChangeListener.valueChanged(getScale().getSelection());
        }
    }

    /**
     * Sets the value.
     * 
     * @param newValue
     *            the new value
     */
    public void setValue(int newValue) {
        // Unlike setSelection, this also notifies the value listeners.
        getScale().setSelection(newValue);
        spinner.setSelection(newValue);
        updateValues();
    }

    /**
     * Adds the value change listener.
     * 
     * @param valueChangeListener
     *            the value change listener
     */
    public void addValueChangeListener(ValueChangeListener valueChangeListener) {
        registeredListeners.add(valueChangeListener);
    }

    /**
     * Removes the value change listener.
     * 
     * @param valueChangeListener
     *            the value change listener
     */
    public void removeValueChangeListener(ValueChangeListener valueChangeListener) {
        registeredListeners.remove(valueChangeListener);
    }

    /**
     * Gets the scale.
     * 
     * @return the scale
     */
    public Scale getScale() {
        return scale;
    }

    /**
     * Sets the maximum.
     * 
     * @param maximum
     *            the new maximum
     */
    public void setMaximum(int maximum) {
        // Range and step setters apply to both controls so they accept the same values.
        scale.setMaximum(maximum);
        spinner.setMaximum(maximum);
    }

    /**
     * Sets the increment.
     * 
     * @param increment
     *            the new increment
     */
    public void setIncrement(int increment) {
        scale.setIncrement(increment);
        spinner.setIncrement(increment);
    }

    /**
     * Sets the page increment.
     * 
     * @param increment
     *            the new page increment
     */
    public void setPageIncrement(int increment) {
        scale.setPageIncrement(increment);
        spinner.setPageIncrement(increment);
    }

    /**
     * Sets the minimum.
     * 
     * @param minimum
     *            the new minimum
     */
    public void setMinimum(int minimum) {
        scale.setMinimum(minimum);
        spinner.setMinimum(minimum);
    }

    /**
     * Sets the selection.
     * 
     * @param selection
     *            the new selection
     */
    public void setSelection(int selection) {
        // Updates both controls without notifying listeners, since SWT sends no selection event
        // for programmatic changes.
        scale.setSelection(selection);
        spinner.setSelection(selection);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Children are enabled or disabled explicitly as well, so they also show the state.
        super.setEnabled(enabled);

        for (Control c : getChildren()) {
            c.setEnabled(enabled);
        }
    }

}
