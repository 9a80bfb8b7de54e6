package pl.edu.agh.cast.statistic.operator;

import pl.edu.agh.cast.statistic.provider.IStatisticsProvider;
import pl.edu.agh.cast.statistic.provider.TimeProfileStatisticsProvider;

/**
 * Factory of the operator computing the hourly {@link TimeProfileStatisticsProvider time profile}
 * of the input data sets.
 */
public class TimeProfileOperatorFactory extends PropertyStatisticsOperatorFactory {

	@Override
	protected IStatisticsProvider createStatisticsProvider() {
		return new TimeProfileStatisticsProvider();
	}
}
