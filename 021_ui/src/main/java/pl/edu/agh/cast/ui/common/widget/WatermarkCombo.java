/*
 * A combo that shows a gray hint while it is empty and unfocused, and reports only what the user
 * typed. The modify listener keeps textValue as the typed text, or null when the field is empty or
 * holds exactly the watermark. Focus changes and setWatermark call refreshText, which either
 * clears the hint, writes it in gray, or only turns the text black. The hint is written with
 * modify listeners detached, so it never becomes textValue and external listeners do not see it.
 */
package pl.edu.agh.cast.ui.common.widget;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Listener;

import pl.edu.agh.cast.common.HexColor;
import pl.edu.agh.cast.ui.util.ColorUtil;
import pl.edu.agh.cast.util.StringUtil;

public class WatermarkCombo extends Composite {

    private static final HexColor COLOR_GRAY = new HexColor(80, 80, 80);
    private static final HexColor COLOR_BLACK = new HexColor(0, 0, 0);

    private String watermark = ""; //$NON-NLS-1$
    private Combo combo;
    /**
     * Null means nothing was entered; getText then returns null rather than the watermark.
     */
    private String textValue = null;
    private boolean hasFocus;

    private ModifyListener searchTextModifyListener = new ModifyListener() {
        @Override
        public void modifyText(ModifyEvent e) {

            // Text equal to the watermark counts as empty, which is how the shown hint is told
            // apart from user input.
            if (!StringUtil.isNullOrEmpty(combo.getText()) && !combo.getText().equals(watermark)) {
                textValue = combo.getText();
            } else {
                textValue = null;
            }

            refreshText();
        }
    };

    public WatermarkCombo(Composite parent, int style) {
        super(parent, SWT.NONE);
        setLayout(new FillLayout());

        combo = new Combo(this, style);
        combo.addModifyListener(searchTextModifyListener);

        combo.addFocusListener(new FocusListener() {

            @Override
            public void focusLost(FocusEvent e) {
                hasFocus = false;
                refreshText();
            }

            @Override
            public void focusGained(FocusEvent e) {
                hasFocus = true;
                refreshText();
            }
        });

        // Initial focus is read from the combo, then the watermark is applied; it stays empty
        // until setWatermark is called.
        hasFocus = combo.isFocusControl();
        refreshText();
    }

    public void setWatermark(String watermark) {
        this.watermark = watermark;

        refreshText();
    }

    private void refreshText() {
        if (hasFocus) {
            // blacken font
            combo.setForeground(ColorUtil.getColor(COLOR_BLACK));
            if (textValue == null) {
                // On focus the field is emptied only while it shows the hint; typed text stays.
                setSearchTextWithoutEvent(""); //$NON-NLS-1$
            }

        } else if (textValue == null) {
            combo.setForeground(ColorUtil.getColor(COLOR_GRAY));
            setSearchTextWithoutEvent(watermark);
        } else {
            // just ensure that font is black
            combo.setForeground(ColorUtil.getColor(COLOR_BLACK));
        }
    }

    private void setSearchTextWithoutEvent(String value) {

        // disable modify listeners
        Listener[] listeners = combo.getListeners(SWT.Modify);
        for (Listener listener : listeners) {
            combo.removeListener(SWT.Modify, listener);
        }
        // do the modification, without the event
        combo.setText(value);
        // enable again
        for (Listener listener : listeners) {
            combo.addListener(SWT.Modify, listener);
        }
    }

    public void addModifyListener(ModifyListener listener) {
        combo.addModifyListener(listener);
    }

    public String getText() {
        return this.textValue;
    }

    public void setText(String string) {
        // Unlike the hint, this fires the modify listener, so textValue and the color follow; a
        // value equal to the watermark leaves getText returning null.
        combo.setText(string);
    }

    public void addSelectionListener(SelectionListener selectionListener) {
        combo.addSelectionListener(selectionListener);
    }

    public void setItems(String[] items) {
        combo.setItems(items);
    }

    public boolean isFocusControl() {
        return combo.isFocusControl();
    }
}
