package pl.edu.agh.cast.ui.importer.graph.util;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Text;

import pl.edu.agh.cast.ui.importer.graph.figure.ILabeledFigure;

/**
 * A Locator to position the TextCellEditor directly over the Label of a passed
 * {@link pl.edu.agh.cast.ui.importer.graph.figure.ILabeledFigure}
 */
public class LabelCellEditorLocator implements CellEditorLocator {

    /**
     * A locator that places the text editor over the label of a given figure.
     */
    private ILabeledFigure figure;

    /**
     * Instantiates a new {@link LabelCellEditorLocator} for the Figure passed
     * in.
     * 
     * @param figure
     *            the figure
     */
    public LabelCellEditorLocator(ILabeledFigure figure) {
        setLabel(figure);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.gef.tools.CellEditorLocator#relocate(org.eclipse.jface.viewers
     * .CellEditor)
     */
    @Override
    public void relocate(CellEditor celleditor) {
        Text text = (Text) celleditor.getControl();
        // A multi-line editor works out its own bounds from its current text.
        if(celleditor instanceof MultilineTextCellEditor) {
            Rectangle rect = ((MultilineTextCellEditor) celleditor).getTextBounds();
            text.setBounds(rect.x, rect.y, rect.width, rect.height);
        } else {
            // Label bounds are turned into absolute coordinates, then grown by the Text widget's
            // trim, with a minimum width of 100. For example, a label at (10,20) sized 60x15 with
            // trim (-2,-2,4,4) gives (8,18) sized 100x19.
            Rectangle rect = new Rectangle(figure.getLabelFigure().getBounds());
            
            figure.translateToAbsolute(rect);
            
            org.eclipse.swt.graphics.Rectangle trim = text.computeTrim(0, 0, 0, 0);
            rect.translate(trim.x, trim.y);
            rect.width += trim.width;
            rect.height += trim.height;
            rect.width = Math.max(rect.width,100);
            

            text.setBounds(rect.x, rect.y, rect.width, rect.height);
        }
    }

    /**
     * Sets the label.
     * 
     * @param labeledFigure
     *            the figure
     */
    private void setLabel(ILabeledFigure labeledFigure) {
        this.figure = labeledFigure;
    }

    public ILabeledFigure getNodeFigure() {
        return figure;
    }

}
