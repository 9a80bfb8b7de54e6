/*
 * Factory of ready-made aggregations, each an AggregateProjection that starts from
 * createResultObject and folds every extracted value in with updateResultElement. sum adds
 * integers, count counts elements regardless of value, and distinct gathers the non-null values
 * into a set.
 */
package pl.edu.agh.cast.data.query;

import java.util.Collection;
import java.util.HashSet;

import pl.edu.agh.cast.data.query.operator.AggregateProjection;
import pl.edu.agh.cast.data.query.operator.IAggregateProjection;

public final class Projections {
	
	private Projections() {
	}
	
	public static IAggregateProjection<Integer, Integer> sum() {
		return new AggregateProjection<Integer, Integer>() {
			
			@Override
			protected Integer updateResultElement(Integer actualResult,
					Integer extractedValue) {
				// Both operands are unboxed, so a null extracted value throws
				// NullPointerException; for values 3 and 4 the result goes 0, 3, 7.
				return actualResult + extractedValue;
			}
			
			@Override
			protected Integer createResultObject() {
				return 0;
			}
			
		};
	}
	
	public static IAggregateProjection<Integer, Object> count() {
		return new AggregateProjection<Integer, Object>() {
			
			@Override
			protected Integer updateResultElement(Integer actualResult,
					Object extractedValue) {
				// The value is never looked at, so null values are counted too.
				return actualResult + 1;
			}
			
			@Override
			protected Integer createResultObject() {
				return 0;
			}
			
		};
	}
	
	public static IAggregateProjection<Collection<Object>, Object> distinct() {
		return new AggregateProjection<Collection<Object>, Object>() {

			@Override
			protected Collection<Object> updateResultElement(
					Collection<Object> actualResult, Object extractedValue) {
				// Null values are skipped, and duplicates collapse because the result is a
				// HashSet.
				if (extractedValue != null) {
					actualResult.add(extractedValue);
				}
				return actualResult;
			}

			@Override
			protected Collection<Object> createResultObject() {
				return new HashSet<Object>();
			}
		};
	}
	
}
