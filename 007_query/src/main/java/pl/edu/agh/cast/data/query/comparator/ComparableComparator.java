/*
 * Adapts Comparable.compareTo to the three-valued ComparisonResult by using only the sign of the
 * int: -5 gives LESS_THAN, 0 gives EQUAL and 2 gives GREATER_THAN.
 */
package pl.edu.agh.cast.data.query.comparator;

public class ComparableComparator<T extends Comparable<T>> implements IComparator<T> {

	@Override
	public ComparisonResult compare(T first, T second) {
		return intValueToComparisonResult(first.compareTo(second));
	}

	private ComparisonResult intValueToComparisonResult(int intValue) {
		if (intValue < 0)
			return ComparisonResult.LESS_THAN;
		if (intValue > 0)
			return ComparisonResult.GREATER_THAN;
		return ComparisonResult.EQUAL;
	}

}
