/*
 * Accepts an object when comparing the fixed reference value against it yields the expected
 * result.
 */
package pl.edu.agh.cast.data.query.filter;

import pl.edu.agh.cast.data.query.comparator.ComparisonResult;
import pl.edu.agh.cast.data.query.comparator.IComparator;

public class CompareSelector<T> implements ISelector<T> {

	private final IComparator<T> comparator;
	private final ComparisonResult expected;
	private final T referenceValue;

	public CompareSelector(IComparator<T> comparator,
			ComparisonResult expected, T referenceValue) {
		super();
		this.comparator = comparator;
		this.expected = expected;
		this.referenceValue = referenceValue;
	}

	@Override
	public boolean select(T object) {
		// The reference goes first, so expected LESS_THAN with ComparableComparator and reference
		// 5 accepts 7, because 5 compared to 7 is LESS_THAN.
		if (comparator.compare(referenceValue, object) == expected)
			return true;
		return false;
	}

}
