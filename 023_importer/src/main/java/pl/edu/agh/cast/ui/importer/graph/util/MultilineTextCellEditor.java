/*
 * Text cell editor that defaults to multi-line style. It places its text box at the edited
 * figure's label and sizes the box to the text it holds. It also adapts the Return key so that
 * plain Return commits the edit.
 */
package pl.edu.agh.cast.ui.importer.graph.util;

import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Composite;

import pl.edu.agh.cast.ui.importer.graph.figure.ILabeledFigure;

/**
 * Class MultilineTextCellEditor provides a multiline text cell editor for a
 * table cell.
 */
public class MultilineTextCellEditor extends TextCellEditor {
    /**
     * A shared static default style, used by the no-argument constructor and by the constructor
     * that takes only a parent.
     */
    private static int defaultStyle = SWT.MULTI;
    private ILabeledFigure figure;

    /**
     * Only records the style; the text control is not created until the editor is created on a
     * parent.
     */
    public MultilineTextCellEditor() {
        setStyle(defaultStyle);
    }

    public MultilineTextCellEditor(Composite parent) {
        this(parent, defaultStyle);
    }

    public MultilineTextCellEditor(Composite parent, int style) {
        super(parent, style);
    }

    public MultilineTextCellEditor(Composite parent, int style, ILabeledFigure fig) {
        this(parent, style);
        figure = fig;
    }

    /**
     * Returns an empty rectangle until both the text control and the figure exist, which is the
     * case only with the four-argument constructor.
     */
    protected Rectangle getTextBounds() {
        Rectangle bounds = new Rectangle();
        if (text == null || figure == null) {
            return bounds;
        }

        // Copies the label bounds before making them absolute, so the label figure's own rectangle
        // is not altered.
        Rectangle rect = new Rectangle(figure.getLabelFigure().getBounds());

        figure.translateToAbsolute(rect);

        bounds.x = rect.x;
        bounds.y = rect.y;
        // The size comes from the current text in the widget's font rather than from the label. A
        // longer entry therefore widens the box on the next relocate.
        Dimension dimension = FigureUtilities.getTextExtents(text.getText(), text.getFont());
        bounds.width = dimension.width;
        bounds.height = dimension.height;

        org.eclipse.swt.graphics.Rectangle trim = text.computeTrim(0, 0, 0, 0);
        bounds.translate(trim.x, trim.y);
        bounds.width += trim.width;
        bounds.height += trim.height;
        // Example: text 40 px wide with a 4 px trim becomes 44 and is then raised to the 100 px
        // minimum.
        bounds.width = Math.max(bounds.width,100);
        

        // As a side effect the widget is first set to the label's rectangle;
        // LabelCellEditorLocator then applies the returned bounds.
        text.setBounds(rect.x, rect.y, rect.width, rect.height);
        return bounds;
    }

    @Override
    protected void keyReleaseOccured(KeyEvent keyEvent) {
        // Escape is passed to the superclass, which cancels the edit.
        if (keyEvent.character == '\u001b') { // Escape character
            super.keyReleaseOccured(keyEvent);
        } else if (keyEvent.character == '\r') { // Return key
            // In a multi-line text, JFace's TextCellEditor applies the value on Return only when
            // Ctrl is held. Plain Return is therefore given the Ctrl mask so that it commits,
            // while Shift+Return keeps only the Shift bit and is not committed.
            if (text != null && !text.isDisposed() && (text.getStyle() & SWT.MULTI) != 0) {
                if ((keyEvent.stateMask & SWT.SHIFT) == 0) {
                    // Ctrl+Return
                    keyEvent.stateMask = SWT.CTRL;
                } else if ((keyEvent.stateMask & SWT.SHIFT) != 0) {
                    keyEvent.stateMask &= SWT.SHIFT;
                }
                super.keyReleaseOccured(keyEvent);
            }
            // Keys other than Escape and Return are never passed on to the superclass.
            return;
        }
    }

}
