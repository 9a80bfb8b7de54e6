/*
 * Concrete statistics data set that cannot be subclassed. An annotation limits its accepted
 * elements to StatisticsElement, and construction only forwards the name and provider to the base
 * class.
 */
package pl.edu.agh.cast.statistic.model;

import pl.edu.agh.cast.data.model.metadata.annotations.AcceptedTypes;
import pl.edu.agh.cast.data.model.metadata.annotations.ModelType;
import pl.edu.agh.cast.statistic.provider.IStatisticsProvider;

@ModelType
@AcceptedTypes(StatisticsElement.class)
public final class StatisticsDataSet extends AbstractStatisticsDataSet<StatisticsElement> {

	private static final long serialVersionUID = 1L;

	public StatisticsDataSet(String name, IStatisticsProvider provider) {
		super(name, provider);
	}
}
