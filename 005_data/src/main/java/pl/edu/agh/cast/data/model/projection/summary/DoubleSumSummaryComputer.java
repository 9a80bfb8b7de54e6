/*
 * Adds up the non-null Double items and returns the total as text through the inherited
 * DOUBLE_FORMATTER; an empty or all-null collection gives formatted zero.
 */
package pl.edu.agh.cast.data.model.projection.summary;

import com.google.common.base.Preconditions;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.Collection;

import pl.edu.agh.cast.data.model.util.Messages;

/**
 * Computes sum of values from given list of Double objects.
 * 
 */
@XStreamAlias("DoubleSumSummaryComputer")
public class DoubleSumSummaryComputer extends AbstractSummaryComputer implements
		IObjectSummaryComputer {

	/**
	 * Double sum summary computer id
	 */
	public static final String ID = "double-sum";

	@Override
	public Object compute(Collection<Object> items) {
		Preconditions.checkNotNull(items);
		Double sum = 0d;
		for (Object item : items) {
			if (item != null) {
				// Only Double instances pass, so an Integer or Float in the collection throws
				// instead of being widened; for 1.5, null and 2.0 the sum is 3.5.
				if (item instanceof Double) {
					sum += (Double) item;
				} else {
					throw new IllegalArgumentException(
							"Given collection has to contain only Double values");
				}
			}
		}

		return DOUBLE_FORMATTER.convertToStringFormat(sum);
	}

	@Override
	public String getName() {
		return Messages.DoubleSumSummaryComputer_Name;
	}
}
