package pl.edu.agh.cast.ui.importer.graph.figure;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.text.TextFlow;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

import pl.edu.agh.cast.CastApplication;
import pl.edu.agh.cast.ui.common.propertytable.PropStatus;
import pl.edu.agh.cast.ui.importer.config.PropertyStatus;
import pl.edu.agh.cast.ui.util.FontUtil;
import pl.edu.agh.cast.util.StringUtil;

/**
 * Set of utility methods, especially useful for {@link ILabeledFigure}
 * instances.
 */
public final class FigureUtil {

	private final static Font FONT_DEFAULT = CastApplication.getDisplay().getSystemFont();
	private final static Font FONT_EMPTY = FontUtil.makeItalic(FONT_DEFAULT);

	private FigureUtil() {

	}

	/**
	 * Sets label text and formatting in given label figure.
	 */
	public static void setLabel(Label labelFigure, String label, String emptyReplacement) {
		labelFigure.setFont(getLabelFont(label, emptyReplacement));
		labelFigure.setText(getLabelText(label, emptyReplacement));
	}

	/**
	 * Sets label text and formatting in given flow text figure.
	 */
	public static void setLabel(TextFlow labelFigure, String label, String emptyReplacement) {
		labelFigure.setFont(getLabelFont(label, emptyReplacement));
		labelFigure.setText(getLabelText(label, emptyReplacement));
	}

	/**
	 * Returns true if label is set.
	 */
	public static boolean isLabelSet(ILabeledFigure figure) {
		return !StringUtil.isNullOrEmpty(figure.getLabel());
	}

	/**
	 * Applies appropriate transparency value if label is missing for the given
	 * figure.
	 */
	public static void decorateFigure(Graphics graphics, ILabeledFigure figure) {
		graphics.setAlpha(!isLabelSet(figure) ? 150 : 255);
	}

	/**
	 * Produces color representing given validation status.
	 */
	static Color statusToColor(PropertyStatus status) {
		Color color = null;
		switch (status) {
		case UNCHECKED:
			color = PropStatus.ANALYZING.getColor();
			break;
		case ERROR:
			color = PropStatus.ERROR.getColor();
			break;
		case WARN:
			color = PropStatus.WARN.getColor();
			break;
		case OK:
			color = PropStatus.OK.getColor();
			break;
		default:
			break;
		}
		return color;
	}

	private static String getLabelText(String label, String emptyReplacement) {
		return StringUtil.isNullOrEmpty(label) ? emptyReplacement : label;
	}

	private static Font getLabelFont(String label, String emptyReplacement) {
		return StringUtil.isNullOrEmpty(label) ? FONT_EMPTY : FONT_DEFAULT;
	}

}
