/*
 * Accepts double values lying between the two configured bounds, with both bounds inclusive.
 */
package pl.edu.agh.cast.filter.number;

import pl.edu.agh.cast.common.collections.Pair;
import pl.edu.agh.cast.data.model.property.annotation.type.DoublePropertyType;
import pl.edu.agh.cast.filter.AbstractRangeFilter;
import pl.edu.agh.cast.filter.AcceptedTypes;

/**
 * For double values filter.
 * 
 */
@AcceptedTypes(DoublePropertyType.class)
public class DoubleRangeFilter extends AbstractRangeFilter<Double, Pair<Double, Double>> {

	@Override
	protected boolean passFilter(Double value) {
		// For example, bounds (1.0, 5.0) accept 1.0 and 5.0 but reject 5.1; if the first bound
		// exceeds the second, no value passes.
		if (filterConfig.getFirst() <= value && value <= filterConfig.getSecond()) {
			return true;
		}
		return false;
	}

}
