/*
 * Static factories that build filter projections for one property: one keeps entities whose value
 * equals a given value, the other keeps those whose value is non-null.
 */
package pl.edu.agh.cast.statistic.restriction;

import pl.edu.agh.cast.data.query.filter.Selectors;
import pl.edu.agh.cast.data.query.operator.ISelectionProjection;
import pl.edu.agh.cast.data.query.operator.SelectionProjection;

public final class Filters {

	/**
	 * The private constructor blocks instantiation of this factory class.
	 */
	private Filters() {
	}

	public static <T extends Comparable<T>> IFilterProjection equals(String propertyName, T value) {
		return new FilterProjection<T>(propertyName,
				(ISelectionProjection<T>) new SelectionProjection<T>(Selectors.equal(value)));
	}

	public static <T> IFilterProjection notNull(String propertyName) {
		return new FilterProjection<T>(propertyName,
				(ISelectionProjection<T>) new SelectionProjection<T>(Selectors.<T> notNull()));
	}
}
