package pl.edu.agh.cast.graph.model.visual.algorithm;

import pl.edu.agh.cast.common.HexColor;
import pl.edu.agh.cast.graph.model.visual.algorithm.coloring.ColorAssignmentType;

/**
 * A Utility class providing methods that are used to alter single property of a
 * single element.
 * 
 */
public class GraphPropertyValueChangeUtil {

	/**
	 * Matches the given property value to a color information from given color
	 * scale. The algorithm in this method uses a logarithmic scale to assign
	 * color to given value from a certain values range.
	 * 
	 * @param colorScale
	 *            a color scale containing a number of colors to choose from
	 * @param value
	 *            value of the property
	 * @param minValue
	 *            minimal value in a certain range.
	 * @param maxValue
	 *            maximal value in a certain range.
	 * 
	 * @return color information from a color scale which will be adequate
	 */
	public static HexColor matchLogarithmicColorToPropertyValue(
			HexColor[] colorScale, double value, double minValue,
			double maxValue) {

		// one logarithmic interval between each pair of neighbouring colors
		int numberOfIntervals = colorScale.length - 1;

		// The base is chosen so that base^intervals equals the range. For example, 5 colors give 4
		// intervals, and a range of 16 gives base 2.
		double logarithmBase = Math.pow(maxValue - minValue,
				1d / numberOfIntervals);

		double relativeValue = value - minValue;

		// log(0) is negative infinity, so the minimum value maps directly to the first color.
		if (relativeValue == 0) {
			return colorScale[0];
		}

		// The maximum value maps directly to the last color, also when the base is 1.
		if (relativeValue >= maxValue - minValue) {
			return colorScale[numberOfIntervals];
		}

		// This is the interval index. With base 2, a relative value of 8 gives 3, so colorScale[3]
		// is used. A relative value of 16 gives 4, the last color.
		double i = Math.log(relativeValue) / Math.log(logarithmBase);

		return colorScale[Math.min(numberOfIntervals, Math.max(0, (int) Math.floor(i)))];
	}

	/**
	 * Matches the given property value to a color information from given color
	 * scale. The algorithm in this method uses a linear scale to assign color
	 * to given value from a certain values range.
	 * 
	 * @param colorScale
	 *            a color scale containing a number of colors to choose from
	 * @param value
	 *            value of the property
	 * @param minValue
	 *            minimal value in a certain range.
	 * @param maxValue
	 *            maximal value in a certain range.
	 * 
	 * @return color information from a color scale which will be adequate
	 */
	public static HexColor matchLinearColorToPropertyValue(
			HexColor[] colorScale, double value, double minValue,
			double maxValue) {

		int colorNumber = colorScale.length;

		int i = 0;
		// Finds the first i whose threshold min + range*i/(n-1) is at least the value. For
		// example, 3 colors over 0..10 give thresholds 0, 5 and 10, so the value 4 maps to index
		// 1.
		while (value > (maxValue - minValue) * i / (colorNumber - 1) + minValue) {
			i++;
		}
		// Values above maxValue run past the last threshold, so the index is clamped to the last
		// color.
		if (i > colorNumber - 1) {
			i = colorNumber - 1;
		}

		return colorScale[i];
	}

	/**
	 * Matches the given property value to a color information from given color
	 * scale. The algorithm in this method uses the given assignment type
	 * (logarithmic or linear scale) to assign color to given value from a
	 * certain values range.
	 * 
	 * @param colorScale
	 *            a color scale containing a number of colors to choose from
	 * @param value
	 *            value of the property
	 * @param minValue
	 *            minimal value in a certain range.
	 * @param maxValue
	 *            maximal value in a certain range.
	 * @param assignmentType
	 *            the assignment type - logarithmic or linear
	 * 
	 * @return color information from a color scale which will be adequate
	 */
	public static HexColor matchColorToPropertyValue(HexColor[] colorScale,
			double value, double minValue, double maxValue,
			ColorAssignmentType assignmentType) {
		// Any other type, including null, uses the linear scale.
		if (assignmentType == ColorAssignmentType.LOGARITHMIC) {
			return matchLogarithmicColorToPropertyValue(colorScale, value,
					minValue, maxValue);
		} else {
			return matchLinearColorToPropertyValue(colorScale, value, minValue,
					maxValue);
		}
	}
}
