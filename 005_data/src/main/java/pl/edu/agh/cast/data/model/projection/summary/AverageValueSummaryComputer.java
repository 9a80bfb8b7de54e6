/*
 * Averages the non-null numeric items by adding each one's double value to a running total and
 * dividing by how many were counted. The result is returned as text through the inherited
 * DOUBLE_FORMATTER, and any other non-null type throws.
 */
package pl.edu.agh.cast.data.model.projection.summary;

import com.google.common.base.Preconditions;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.Collection;

import pl.edu.agh.cast.data.model.util.Messages;

/**
 * 
 * Computes average value from given list of numeric values - integer, double,
 * etc.
 * 
 */
@XStreamAlias("AverageValueSummaryComputer")
public class AverageValueSummaryComputer extends AbstractSummaryComputer
		implements IObjectSummaryComputer {

	/**
	 * Average value summary computer id
	 */
	public static final String ID = "average-value";

	@Override
	public String getName() {
		return Messages.AverageValueSummaryComputer_0;
	}

	@Override
	public Object compute(Collection<Object> items) {
		Preconditions.checkNotNull(items);
		double average = 0d;
		int count = 0;
		for (Object item : items) {
			if (item != null) {
				if (item instanceof Number) {
					average += ((Number) item).doubleValue();
					count++;
				} else {
					throw new IllegalArgumentException(
							"Given collection has to contain only numeric values");
				}
			}
		}
		// Skipping the division when nothing was counted keeps 0/0 from giving NaN, so an empty or
		// all-null collection yields formatted zero; for 1, null, 2 and 4.5 the total 7.5 is
		// divided by 3, giving 2.5.
		if (count > 0) {
			average /= count;
		}
		return DOUBLE_FORMATTER.convertToStringFormat(average);
	}
}
