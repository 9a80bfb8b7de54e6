/*
 * A composite that shows a bordered label as a color swatch and pops up a palette tooltip when the
 * swatch is clicked, or after the pointer has rested on it for the hover delay. Each public
 * constructor first runs the private one, which builds the label and attaches both mouse
 * listeners. It then creates the PaletteToolTip from either a color multimap or a flat color
 * collection. The shared field selectedColor is read by the tooltip to preselect the palette, and
 * written back through setColor when a color is picked, which also notifies the registered
 * listeners. A null selection is shown as a lazily loaded image on a white background.
 */
package pl.edu.agh.cast.ui.common.widget;

import java.util.Collection;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.plugin.AbstractUIPlugin;

import pl.edu.agh.cast.common.collections.MultiMap;
import pl.edu.agh.cast.ui.common.tooltip.ShellStyleCustomizableToolTip;
import pl.edu.agh.cast.ui.util.ColorUtil;

public class CastColorPaletteButton extends Composite {

    /**
     * Width and height in pixels given to the swatch label at construction.
     */
    public static final int DEFAULT_COLOR_BOX_SIZE = 14;
    /**
     * Milliseconds the pointer must stay on the swatch before the hover timer opens the palette.
     */
    private static final int DEFAULT_PALETTE_DELAY = 500;

    /**
     * Evaluated once, when the class loads, through Display.getCurrent(). The class must therefore
     * first be used on the UI thread, because getCurrent returns null on other threads.
     */
    private static final Cursor HAND_CURSOR = Display.getCurrent().getSystemCursor(SWT.CURSOR_HAND);

    private PaletteToolTip paletteToolTip;
    /**
     * Gates both the click and the hover popup. setEnabled keeps it in step with the enabled
     * state.
     */
    private boolean buttonActive = true;
    /**
     * Null means "no color". setNoColorSelection resets it to null, and listeners then receive
     * null.
     */
    private Color selectedColor = null;
    private Label colorButton;
    /**
     * Created on the first no-color selection and reused afterwards. The dispose listener in the
     * constructor releases it.
     */
    private Image noColorImage = null;

    private Collection<ISelectionListener> selectionListeners = new LinkedList<ISelectionListener>();

    /**
     * Attached and detached by setPalettePopupOnClick. It opens the palette only while the button
     * is active.
     */
    private MouseListener buttonSelectionListener = new MouseAdapter() {
        @Override
        public void mouseUp(MouseEvent e) {
            if (buttonActive) {
                showPalette();
            }
        }
    };

    /**
     * Attached and detached by setPalettePopupOnHover.
     */
    private MouseTrackListener buttonTrackListener = new MouseTrackAdapter() {

        // Shared by mouseEnter, mouseExit and the pending timer callback. An exit before the delay
        // ends clears it, so the callback does nothing.
        private AtomicBoolean mouseHover = new AtomicBoolean(false);

        @Override
        public void mouseEnter(MouseEvent e) {
            if (buttonActive) {
                mouseHover.set(true);
                // The Thread object only serves as the Runnable for timerExec. SWT runs it on the
                // UI thread after the delay, and it is never started as a thread.
                getDisplay().timerExec(DEFAULT_PALETTE_DELAY, new Thread() {
                    @Override
                    public void run() {
                        if (mouseHover.get()) {
                            showPalette();
                        }
                    }
                });
            }
        }

        @Override
        public void mouseExit(MouseEvent e) {
            mouseHover.set(false);
        }
    };
    /**
     * Offset passed to the tooltip on every showPalette call. It defaults to (0, 0).
     */
    private Point shift = new Point(0, 0);

    private void notifyListeners() {
        // Iterates over a copy, so a listener may add or remove listeners during the callback
        // without disturbing the loop.
        for (ISelectionListener selectionListener : new LinkedList<ISelectionListener>(selectionListeners)) {
            selectionListener.colorSelected(this, selectedColor);
        }
    }

    /**
     * Takes effect on the next showPalette call. It does not move a palette that is already open.
     */
    public void setPaletteTooltipShift(Point newShift) {
        shift = newShift;
    }

    public void addSelectionListener(final ISelectionListener listener) {
        this.selectionListeners.add(listener);
    }

    public void removeSelectionListener(final ISelectionListener listener) {
        this.selectionListeners.remove(listener);
    }

    /**
     * The tooltip is created after this(parent) has finished. Every method that forwards to
     * paletteToolTip relies on it being non-null, which both public constructors ensure.
     */
    public CastColorPaletteButton(final Composite parent, final MultiMap<Color, Color> colorsMap) {
        this(parent);
        this.paletteToolTip = new PaletteToolTip(this, 4, true, colorsMap);
    }

    public CastColorPaletteButton(final Composite parent, final Collection<Color> colors) {
        this(parent);
        this.paletteToolTip = new PaletteToolTip(this, 4, true, colors);
    }

    /**
     * Builds only the swatch. Callers must assign paletteToolTip right after it returns.
     */
    private CastColorPaletteButton(final Composite parent) {
        super(parent, SWT.NONE);
        setLayout(new FillLayout());
        colorButton = new Label(this, SWT.CENTER | SWT.BORDER);
        colorButton.setBackground(ColorUtil.getColor(0, 0, 0));
        colorButton.setSize(DEFAULT_COLOR_BOX_SIZE, DEFAULT_COLOR_BOX_SIZE);
        setPalettePopupOnClick(true);
        setPalettePopupOnHover(true);
        colorButton.setCursor(HAND_CURSOR);
        // Starts with no color and a white background. No listener is notified, because none can
        // be registered yet.
        setNoColorSelection();
        // Only the lazily loaded no-color image is owned and disposed, also when a parent is
        // disposed. Colors from ColorUtil and the system cursor are left alone.
        addDisposeListener(e -> {
            if (noColorImage != null) {
                noColorImage.dispose();
            }
        });
    }

    /**
     * The constructor already calls this with true. Passing false detaches the listener, so clicks
     * stop opening the palette.
     */
    public void setPalettePopupOnClick(boolean onClick) {
        if (onClick) {
            colorButton.addMouseListener(buttonSelectionListener);
        } else {
            colorButton.removeMouseListener(buttonSelectionListener);
        }
    }

    public void setPalettePopupOnHover(boolean onHover) {
        if (onHover) {
            colorButton.addMouseTrackListener(buttonTrackListener);
        } else {
            colorButton.removeMouseTrackListener(buttonTrackListener);
        }
    }

    /**
     * Forwards to the tooltip, whose flag is false by default, so the palette stays open after a
     * pick until told otherwise.
     */
    public void setPaletteHideOnClick(boolean hide) {
        paletteToolTip.setHideAfterColorSelected(hide);
    }

    /**
     * Only blocks popups from clicks and hover. Appearance is changed by setEnabled, which also
     * calls this.
     */
    public void setButtonActive(final boolean active) {
        this.buttonActive = active;
    }

    public boolean isButtonActive() {
        return buttonActive;
    }

    public Color getColor() {
        return selectedColor;
    }

    /**
     * Both branches notify listeners, even when the color is unchanged. Palette picks arrive here
     * as well.
     */
    public void setColor(final Color color) {
        if (color != null) {
            selectedColor = color;
            // Clears the no-color image so the new background is visible.
            colorButton.setImage(null);
            colorButton.setBackground(color);
            notifyListeners();
        } else {
            setNoColorSelection();
            notifyListeners();
        }
    }

    /**
     * Reports the label's current size, which is 14 by 14 until a layout resizes it.
     */
    public Point getMinimumSize() {
        return colorButton.getSize();
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        super.setEnabled(isEnabled);
        if (isEnabled) {
            if (selectedColor != null) {
                colorButton.setBackground(selectedColor);
            } else {
                setNoColorSelection();
            }
        } else {
            // A disabled button shows gray but keeps selectedColor, so enabling restores the
            // swatch or the no-color look.
            colorButton.setBackground(ColorUtil.getColor(140, 140, 140));
        }
        setButtonActive(isEnabled);
    }

    /**
     * The image is created once from the plugin bundle. createImage allocates a native resource,
     * hence the disposal in the constructor's dispose listener.
     */
    private void setNoColorSelection() {
        if (noColorImage == null) {
            noColorImage = AbstractUIPlugin.imageDescriptorFromPlugin(
                "pl.edu.agh.cast.ui.common", "images/no_color.png").createImage();
        }
        colorButton.setImage(noColorImage);
        colorButton.setBackground(ColorUtil.getColor(255, 255, 255));
        selectedColor = null;
    }

    /**
     * This and the following hide-margin accessors only forward to the tooltip.
     */
    public void setPalettToolTipHideMargin(final int margin) {
        paletteToolTip.setToolTipHideMargin(margin);
    }

    public void setPalettToolTipHideMargin(final int top, final int right, final int bottom, final int left) {
        paletteToolTip.setToolTipHideMargin(top, right, bottom, left);
    }

    public int getPalettToolTipHideMarginTop() {
        return paletteToolTip.getToolTipHideMarginTop();
    }

    public void setPalettToolTipHideMarginTop(final int toolTipHideMarginTop) {
        paletteToolTip.setToolTipHideMarginTop(toolTipHideMarginTop);
    }

    public int getPalettToolTipHideMarginBottom() {
        return paletteToolTip.getToolTipHideMarginBottom();
    }

    public void setPalettToolTipHideMarginBottom(final int toolTipHideMarginBottom) {
        paletteToolTip.setToolTipHideMarginBottom(toolTipHideMarginBottom);
    }

    public int getPalettToolTipHideMarginLeft() {
        return paletteToolTip.getToolTipHideMarginLeft();
    }

    public void setPaletteToolTipHideMarginLeft(final int toolTipHideMarginLeft) {
        paletteToolTip.setToolTipHideMarginLeft(toolTipHideMarginLeft);
    }

    public int getPalettToolTipHideMarginRight() {
        return paletteToolTip.getToolTipHideMarginRight();
    }

    public void setToolTipHideMarginRight(final int toolTipHideMarginRight) {
        paletteToolTip.setToolTipHideMarginRight(toolTipHideMarginRight);
    }

    /**
     * An inner, non-static class: it reads selectedColor and calls setColor of the enclosing
     * button.
     */
    private final class PaletteToolTip extends ShellStyleCustomizableToolTip {

        private CastColorPalette palette;
        /**
         * Exactly one of colorsMap and colorsCollection is set, depending on the constructor used.
         * createToolTipContentArea picks the palette source from whichever is non-null.
         */
        private MultiMap<Color, Color> colorsMap = null;
        private Collection<Color> colorsCollection = null;
        private boolean hideOnColorSelected = false;

        private PaletteToolTip(final Control control, final int style, final boolean manualActivation,
            final MultiMap<Color, Color> colorsMap) {
            this(control, style, manualActivation);
            this.colorsMap = colorsMap;
        }

        private PaletteToolTip(final Control control, final int style, final boolean manualActivation,
            final Collection<Color> colorsCollection) {
            this(control, style, manualActivation);
            this.colorsCollection = colorsCollection;
        }

        private PaletteToolTip(final Control control, final int style, final boolean manualActivation) {
            super(control, style, manualActivation);
            // Rejects any control other than this button type, but only after the superclass
            // constructor has run.
            if (!(control instanceof CastColorPaletteButton)) {
                throw new IllegalArgumentException();
            }
            setShellStyle(SWT.NO_FOCUS | SWT.ON_TOP | SWT.NO_TRIM);
            // Calls the superclass setter directly, because this class's own setShift override
            // throws. The offset is instead supplied on each show call.
            super.setShift(new Point(0, 0));
            // Keeps the tip open on mouse-down, so clicks inside the palette can select a color.
            setHideOnMouseDown(false);
        }

        void setHideAfterColorSelected(final boolean hide) {
            this.hideOnColorSelected = hide;
        }

        @Override
        protected Composite createToolTipContentArea(final Event event, final Composite parent) {
            if (colorsMap != null) {
                // A fresh palette is built each time the content is created, and it is preselected
                // with the button's current color.
                palette = new CastColorPalette(parent, colorsMap, 4);
            } else {
                palette = new CastColorPalette(parent, colorsCollection, 4);
            }
            palette.setSelectedColor(selectedColor);
            palette.addSelectionListener(new CastColorPalette.IColorSelectionListener() {

                public void colorSelected(Color color) {
                    // Goes through the button's setColor, so the swatch updates and the button's
                    // listeners fire before any hiding.
                    setColor(color);
                    if (hideOnColorSelected) {
                        hide();
                    }
                }
            });
            return palette;
        }

        @Override
        public Point getLocation(final Point tipSize, final Event event) {
            Control control = (Control) event.widget;
            final int paletteTrim = CastColorPalette.getTrimWidth();
            // A coordinate of exactly 0 is replaced by minus the palette trim width. With a trim
            // of 3 and event coordinates (0, 10), the tip goes to control-relative (-3, 10) before
            // conversion to display coordinates.
            int x = event.x != 0 ? event.x : -paletteTrim;
            int y = event.y != 0 ? event.y : -paletteTrim;

            return control.toDisplay(x, y);
        }

        /**
         * Shift changes are refused here; the button's setPaletteTooltipShift supplies the offset
         * instead.
         */
        @Override
        public void setShift(final Point point) {
            throw new UnsupportedOperationException();
        }

        /**
         * Activation and deactivation are ignored, so the tip appears only through show, that is,
         * through showPalette.
         */
        @Override
        public void activate() {
            // nop - manual activation is needed
        }

        @Override
        public void deactivate() {
            // nop - manual deactivation is recommended
        }
    }

    /**
     * Receives the button that changed and its new color, which is null when "no color" was set.
     */
    public static interface ISelectionListener {

        void colorSelected(final CastColorPaletteButton paletteButton, final Color color);

    }

    /**
     * Does not check buttonActive, so a direct call opens the palette even while the button is
     * inactive.
     */
    public void showPalette() {
        paletteToolTip.show(shift);
    }

}
