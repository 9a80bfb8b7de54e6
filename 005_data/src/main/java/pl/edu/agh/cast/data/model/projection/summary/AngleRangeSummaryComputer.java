package pl.edu.agh.cast.data.model.projection.summary;

import com.google.common.base.Preconditions;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.Collection;

import pl.edu.agh.cast.data.model.property.Angle;
import pl.edu.agh.cast.data.model.util.Messages;

/**
 * 
 * Computes range between most "left" and most "right" angle. All summary
 * computers have only one public method <code>compute()</code>, that takes
 * collection of values to be summarized. The name of the summary computer is
 * fetched by invoking <code>getName()</code>.
 * 
 */
@XStreamAlias("AngleRangeSummaryComputer")
public class AngleRangeSummaryComputer extends AbstractSummaryComputer implements
		IObjectSummaryComputer {
	/**
	 * Angle range summary computer id
	 */
	public static final String ID = "angle-range";

	/**
	 * Nulls are skipped and any other non-Angle throws. Order comes from Angle.compareTo, and each
	 * end is printed with its toString as "min - max". With no angles the result is EMPTY.
	 */
	@Override
	public Object compute(Collection<Object> items) {
		Preconditions.checkNotNull(items);
		Angle min = null, max = null;
		for (Object item : items) {
			if (item != null) {
				if (item instanceof Angle) {
					Angle current = (Angle) item;
					// The first angle seen sets both min and max, so they are null together or set
					// together.
					if (min == null || min.compareTo(current) > 0)
						min = current;
					if (max == null || max.compareTo(current) < 0)
						max = current;
				} else {
					throw new IllegalArgumentException(
							"Given collection has to contain only Angle values");
				}
			}
		}

		// A single angle gives a range from that angle to itself.
		return (min == null || max == null) ? EMPTY : min + SPACE
				+ MINUS_SIGN + SPACE + max;
	}

	@Override
	public String getName() {
		return Messages.AngleRangeSummaryComputer_name;
	}
}
