/*
 * A composite whose bordered label acts as a color swatch. When it is active and clicked, it opens
 * a native color dialog preset to the current color. The dialog is owned by a temporary shell
 * centered on the active shell. Confirming a color updates the swatch and notifies listeners,
 * while cancelling changes nothing. setColor changes the color without notifying, setNoColor
 * overlays an image, and setEnabled grays the swatch.
 */
package pl.edu.agh.cast.ui.common.widget;

import com.cloudgarden.resource.SWTResourceManager;

import java.util.Collection;
import java.util.LinkedList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.plugin.AbstractUIPlugin;

import pl.edu.agh.cast.ui.util.ColorUtil;
import pl.edu.agh.cast.ui.util.SWTHelper;

/**
 * Button which on click opens color dialog and returns color
 */
public class ColorButton extends Composite {
    private static final int DEFAULT_COLOR_BOX_SIZE = 14;

    private boolean buttonActive = true;
    /**
     * Per-instance system cursor. It must be created on the UI thread, because
     * Display.getCurrent() returns null elsewhere.
     */
    private final Cursor handCursor = Display.getCurrent().getSystemCursor(SWT.CURSOR_HAND);
    /**
     * Starts as black, so getColor returns black until a color is set or chosen.
     */
    private Color chosenColor = ColorUtil.getColor(0, 0, 0);
    private Label colorButton;
    private Collection<SelectionListener> selectionListeners = new LinkedList<SelectionListener>();
    private Image noColorImage = null;

    private MouseListener colorSelectionListener = new MouseAdapter() {
        @Override
        public void mouseUp(final MouseEvent e) {
            if (buttonActive) {
                Shell parentShell= Display.getCurrent().getActiveShell();
                // Temporary owner of the dialog, sized and centered before opening and disposed as
                // soon as the dialog returns.
                Shell dialogShell = new Shell(parentShell);
                ColorDialog dialog = new ColorDialog(dialogShell);
                // Converts the current color to hex and back to RGB, so the dialog opens on the
                // swatch's color.
                dialog.setRGB(ColorUtil.getRGB(ColorUtil.getHexColor(getColor())));
                dialogShell.setSize(222, 306);
                SWTHelper.placeDialogInCenter(dialogShell,parentShell);

                // Blocks until the dialog closes and returns null when the user cancels.
                RGB rgb = dialog.open();
                dialogShell.dispose();

                // Cancelling leaves the color and the listeners untouched.
                if (rgb != null) {
                    Color color = SWTResourceManager.getColor(rgb.red, rgb.green, rgb.blue);
                    ((Label) e.getSource()).setBackground(color);
                    chosenColor = color;
                    notifyListeners();
                }
            }
        }
    };

    public static interface SelectionListener {
        void colorSelected(ColorButton button, Color color);
    }

    private void notifyListeners() {
        // Calls each listener in registration order with the newly chosen color.
        for (SelectionListener selectionListener : selectionListeners) {
            selectionListener.colorSelected(this, chosenColor);
        }
    }

    public ColorButton(final Composite parent) {
        super(parent, SWT.NONE);
        setLayout(new FillLayout());
        colorButton = new Label(this, SWT.CENTER | SWT.BORDER);
        colorButton.setBackground(ColorUtil.getColor(0, 0, 0));
        colorButton.setSize(DEFAULT_COLOR_BOX_SIZE, DEFAULT_COLOR_BOX_SIZE);
        // buttonActive is always true here from its initializer. Later deactivation is handled by
        // the check inside mouseUp, and the listener stays attached.
        if (buttonActive) {
            colorButton.addMouseListener(colorSelectionListener);
        }
        colorButton.setCursor(handCursor);

    }

    public void setButtonActive(final boolean active) {
        this.buttonActive = active;
    }

    public boolean isButtonActive() {
        return buttonActive;
    }

    /**
     * true only overlays the image and keeps chosenColor. false repaints chosenColor and removes
     * the image.
     */
    public void setNoColor(boolean noColor) {
        if (noColor) {
            if (noColorImage == null) {
                noColorImage = AbstractUIPlugin.imageDescriptorFromPlugin(
                    "pl.edu.agh.cast.ui.common", "images/no_color.png").createImage();
            }
            colorButton.setImage(noColorImage);
        } else {
            colorButton.setBackground(chosenColor);
            colorButton.setImage(null);
        }
    }

    public Color getColor() {
        return chosenColor;
    }

    /**
     * Unlike a dialog choice, this does not notify listeners.
     */
    public void setColor(final Color color) {

        chosenColor = color;
        colorButton.setBackground(color);
    }

    public void addSelectionListener(final SelectionListener listener) {
        this.selectionListeners.add(listener);
    }

    public void removeSelectionListener(final SelectionListener listener) {
        this.selectionListeners.remove(listener);
    }

    public Point getMinimumSize() {
        return colorButton.getSize();
    }

    /**
     * Releases the lazily created image before the composite itself is disposed.
     */
    @Override
    public void dispose() {
        if (noColorImage != null) {
            noColorImage.dispose();
        }
        super.dispose();
    }

    /**
     * Sets label's text.
     */
    public void setText(String text) {
        colorButton.setText(text);
    }

    public void setFontColor(Color color) {
        colorButton.setForeground(color);
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        // Disabling shows gray but keeps chosenColor, so enabling restores it. buttonActive is not
        // changed here.
        super.setEnabled(isEnabled);
        if (isEnabled) {
            colorButton.setBackground(chosenColor);
        } else {
            colorButton.setBackground(ColorUtil.getColor(140, 140, 140));
        }
    }
}
