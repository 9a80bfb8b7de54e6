package pl.edu.agh.cast.ui.importer.graph.util;

import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.tools.DirectEditManager;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

import pl.edu.agh.cast.ui.importer.graph.figure.ILabeledFigure;

/**
 * Direct edit manager editing the label of a graph element in a {@link MultilineTextCellEditor}
 * placed over the label of its figure.
 */
public class LabelEditManager extends DirectEditManager {

	private final ILabeledFigure figure;

	public LabelEditManager(GraphicalEditPart source, LabelCellEditorLocator locator) {
		super(source, MultilineTextCellEditor.class, locator);
		this.figure = locator.getNodeFigure();
	}

	@Override
	protected CellEditor createCellEditorOn(Composite composite) {
		return new MultilineTextCellEditor(composite, SWT.MULTI | SWT.WRAP, figure);
	}

	/**
	 * Starts the edit with the current label of the figure, in the font of its label.
	 */
	@Override
	protected void initCellEditor() {
		String label = figure.getLabel();
		getCellEditor().setValue(label == null ? "" : label); //$NON-NLS-1$
		Text text = (Text) getCellEditor().getControl();
		text.setFont(figure.getLabelFigure().getFont());
		text.selectAll();
	}
}
