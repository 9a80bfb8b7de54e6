/*
 * Aggregate that ignores property values and yields the number of entities as an Integer; for
 * example, five entities give 5 and an empty collection gives 0.
 */
package pl.edu.agh.cast.statistic.projection;

import java.util.Collection;

import pl.edu.agh.cast.data.model.property.IPropertyContainer;

public class CountProjection implements IAggregateProjection {
	
	private String statisticsPropertyName;
	
	public CountProjection(String statisticsPropertyName) {
		this.statisticsPropertyName = statisticsPropertyName;
	}

	@Override
	public String getStatisticsPropertyName() {
		return statisticsPropertyName;
	}
	
	@Override
	public Object aggregate(Collection<? extends IPropertyContainer> entities) {
		return entities.size();
	}

}
