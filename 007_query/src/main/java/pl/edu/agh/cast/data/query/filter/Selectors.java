/*
 * Static factories for common selectors. The comparison factories build a CompareSelector with
 * ComparableComparator, which compares the reference against the candidate. As a result,
 * lessThan(10) accepts values above 10 and greaterThan(10) accepts values below 10.
 */
package pl.edu.agh.cast.data.query.filter;

import pl.edu.agh.cast.data.query.comparator.ComparableComparator;
import pl.edu.agh.cast.data.query.comparator.ComparisonResult;

public final class Selectors {

	private Selectors() {
	}
	
	/**
	 * Defaults to a case-insensitive substring match that is not restricted to whole words.
	 */
	public static ISelector<String> simpleString(String refValue) {
		return new SimpleStringSelector(refValue, false, false);
	}
	
	public static ISelector<String> simpleString(String refValue,
			boolean caseSensitive, boolean wholeWord) {
		return new SimpleStringSelector(refValue, caseSensitive, wholeWord);
	}
	
	public static <T extends Comparable<T>> ISelector<T> equal(T refValue) {
		return createCompareSelector(refValue, ComparisonResult.EQUAL);
	}
	
	public static <T extends Comparable<T>> ISelector<T> lessThan(T refValue) {
		return createCompareSelector(refValue, ComparisonResult.LESS_THAN);
	}
	
	public static <T extends Comparable<T>> ISelector<T> greaterThan(T refValue) {
		return createCompareSelector(refValue, ComparisonResult.GREATER_THAN);
	}
	
	/**
	 * Works for any type because it only tests for null and never compares.
	 */
	public static <T> ISelector<T> notNull() {
		return new ISelector<T>() {

			@Override
			public boolean select(T object) {
				if (object != null)
					return true;
				return false;
			}
			
		};
	}
	
	private static <T extends Comparable<T>> ISelector<T> createCompareSelector(T refValue, ComparisonResult expected) {
		return new CompareSelector<T>(new ComparableComparator<T>(), expected, refValue);
	}
	
}
