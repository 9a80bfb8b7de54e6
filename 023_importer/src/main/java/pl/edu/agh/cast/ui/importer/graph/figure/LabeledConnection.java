/*
 * Draws a grey polyline with an opaque child label whose background shows the validation status.
 * When the model label is empty, the label text falls back to the connection name in italics.
 * refreshLabelLocation places the label: on the middle bendpoint, or slightly above the midpoint
 * of the middle segment. Painting dims the whole connection while no label is set.
 */
package pl.edu.agh.cast.ui.importer.graph.figure;

import java.util.List;

import org.eclipse.draw2d.BendpointLocator;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.MidpointLocator;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.graphics.Color;

import pl.edu.agh.cast.ui.importer.config.PropertyStatus;
import pl.edu.agh.cast.ui.util.ColorUtil;

/**
 * A {@link PolylineConnection} representation for a connection between network
 * nodes.
 */
public class LabeledConnection extends PolylineConnection implements ILabeledFigure {

	private Label labelFigure;
	private Label tooltip = new Label();
	private String name;
	/**
	 * The raw model label, which may be empty while the label figure shows the name.
	 */
	private String modelLabel;

	public LabeledConnection(String name) {
		this(name, "");
	}

	/**
	 * The public constructor passes an empty label, so a new connection shows its name in italics
	 * until a label is set.
	 */
	private LabeledConnection(String name, String label) {
		labelFigure = new Label("");
		labelFigure.setOpaque(true);
		labelFigure.setBorder(new MarginBorder(2, 5, 2, 5));

		add(labelFigure);

		this.name = name;
		setLabel(label);

		setOpaque(true);

		tooltip.setText(name);
		setToolTip(tooltip);

		setForegroundColor(ColorUtil.getColor(150, 150, 150));
		labelFigure.setForegroundColor(ColorUtil.getColor(0, 0, 0));
	}

	@Override
	public void paint(Graphics graphics) {
		// Alpha is 150 when the label is null or empty and 255 otherwise. The label's background
		// is copied so the connection's background follows the status colour.
		FigureUtil.decorateFigure(graphics, this);
		setBackgroundColor(labelFigure.getBackgroundColor());
		super.paint(graphics);
	}

	public void refreshLabelLocation() {
		@SuppressWarnings("unchecked")
		List<Object> bendpoints = (List<Object>) getRoutingConstraint();
		int bendpointsNumber = 0;
		if (bendpoints != null) {
			bendpointsNumber = bendpoints.size();
		}

		Object o;
		// Examples: with 3 bendpoints, index 2 is the middle bendpoint, since point 0 is the
		// source end. With 0 bendpoints the locator uses segment 0, the only one. With 2
		// bendpoints it uses segment 1, the middle of three.
		if (bendpointsNumber % 2 == 1) {
			o = new BendpointLocator(this, bendpointsNumber / 2 + 1);
		} else {
			o = new MidpointLocator(this, bendpointsNumber / 2) {

				@Override
				protected Point getReferencePoint() {
					Point p = super.getReferencePoint();
					// Lifts the label 10 pixels above the segment midpoint.
					p.y -= 10;
					return p;
				}

			};
		}

		setConstraint(labelFigure, o);
	}

	@Override
	public void setStatus(PropertyStatus status) {
		Color color = FigureUtil.statusToColor(status);
		// A status with no matching colour yields null, so the label background falls back to
		// white.
		labelFigure.setBackgroundColor(color == null ? ColorUtil.getColor(255, 255, 255) : color);
	}

	@Override
	public String getLabel() {
		return this.modelLabel;
	}

	@Override
	public void setLabel(String label) {
		this.modelLabel = label;
		FigureUtil.setLabel(labelFigure, label, this.name);
	}

	@Override
	public Label getLabelFigure() {
		return labelFigure;
	}

}
