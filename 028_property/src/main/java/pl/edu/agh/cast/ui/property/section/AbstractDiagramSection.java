/*
 * Diagram-level section whose selected models are graph data sets; it gives subclasses the first
 * one through a raw-typed accessor.
 */
package pl.edu.agh.cast.ui.property.section;

import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.graph.model.presentation.IGraphDataSet;

/**
 * Diagram property section.
 */
public class AbstractDiagramSection extends AbstractPropertyContainterPropertySection<IGraphDataSet<? extends IElement>>  {
	
	protected IGraphDataSet getFirstVisualModelFromSelection() {
		return getFirstModelFromSelection();
	}
	
}
