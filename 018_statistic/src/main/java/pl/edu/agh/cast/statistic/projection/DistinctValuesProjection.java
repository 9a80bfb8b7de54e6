/*
 * Aggregate collecting the distinct values of one property across entities, through the query
 * library's distinct projection.
 */
package pl.edu.agh.cast.statistic.projection;

import java.util.Collection;

import pl.edu.agh.cast.data.query.Projections;

public class DistinctValuesProjection extends AbstractAggregateProjection<Collection<Object>, Object> {

	public DistinctValuesProjection(String propertyName, String statisticsPropertyName) {
		super(propertyName, statisticsPropertyName, Projections.distinct());
	}

}
