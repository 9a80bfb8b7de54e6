package pl.edu.agh.cast.ui.importer.graph.figure;

import org.eclipse.draw2d.IFigure;

import pl.edu.agh.cast.ui.importer.config.PropertyStatus;

/**
 * A figure representing a {@link LabeledElement} and managing its appearance.
 */
public interface ILabeledFigure extends IFigure {

	/**
	 * @return label set to underlying {@link LabeledElement}
	 */
	public String getLabel();

	/**
	 * @param label
	 *            set label to underlying {@link LabeledElement}
	 */
	public void setLabel(String label);

	/**
	 * @param status
	 *            provide visual representation for given {@link PropertyStatus}
	 */
	public void setStatus(PropertyStatus status);

	/**
	 * @return a label figure present in this figure
	 */
	public IFigure getLabelFigure();

}
