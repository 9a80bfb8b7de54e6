/*
 * Accepts integer values lying between the two configured bounds, with both bounds inclusive.
 */
package pl.edu.agh.cast.filter.number;

import pl.edu.agh.cast.common.collections.Pair;
import pl.edu.agh.cast.data.model.property.annotation.type.IntegerPropertyType;
import pl.edu.agh.cast.filter.AbstractRangeFilter;
import pl.edu.agh.cast.filter.AcceptedTypes;

/**
 * For integer number filter.
 * 
 */
@AcceptedTypes(IntegerPropertyType.class)
public class IntegerRangeFilter extends AbstractRangeFilter<Integer, Pair<Integer, Integer>> {

	@Override
	protected boolean passFilter(Integer value) {
		// For example, bounds (1, 5) accept 1 and 5 but reject 0 and 6; a pair whose first bound
		// is above its second passes nothing.
		if (filterConfig.getFirst() <= value && value <= filterConfig.getSecond()) {
			return true;
		}
		return false;
	}

}
