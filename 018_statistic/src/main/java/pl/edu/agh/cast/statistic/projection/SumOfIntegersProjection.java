/*
 * Aggregate that sums an Integer property over entities through the query library's sum
 * projection.
 */
package pl.edu.agh.cast.statistic.projection;

import pl.edu.agh.cast.data.query.Projections;

public class SumOfIntegersProjection extends AbstractAggregateProjection<Integer, Integer> {

	public SumOfIntegersProjection(String propertyName, String statisticsPropertyName) {
		super(propertyName, statisticsPropertyName, Projections.<Integer>sum());
	}

	
}
