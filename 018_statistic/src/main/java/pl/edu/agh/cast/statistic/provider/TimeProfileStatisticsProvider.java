package pl.edu.agh.cast.statistic.provider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.property.MetaProperty;
import pl.edu.agh.cast.statistic.model.StatisticsElement;
import pl.edu.agh.cast.statistic.projection.CountProjection;
import pl.edu.agh.cast.statistic.projection.group.SinglePropertyGroupProjection;
import pl.edu.agh.cast.statistic.util.Messages;

/**
 * Hourly time profile: the number of input elements in each hour of the day (0-23) of a date
 * property (chosen by the user, by default the first one). Every hour is listed, in order, also
 * when no element falls into it.
 */
public class TimeProfileStatisticsProvider extends PropertyStatisticsProvider {

	/** Name of the statistics property holding the hour of the day. */
	public static final String HOUR = "HOUR"; //$NON-NLS-1$

	private static final int HOURS_PER_DAY = 24;

	@Override
	protected Collection<StatisticsRunConfig> createStatisticsRunConfigurations() {
		StatisticsRunConfig config = new StatisticsRunConfig();
		config.addGroupProjection(new SinglePropertyGroupProjection(getGroupPropertyName(), HOUR) {
			@Override
			protected Object extractKey(Object propertyValue) {
				if (propertyValue == null) {
					return null;
				}
				Calendar calendar = Calendar.getInstance();
				calendar.setTime((Date) propertyValue);
				return calendar.get(Calendar.HOUR_OF_DAY);
			}
		});
		config.addProjection(new CountProjection(COUNT));
		addStatisticsProperty(HOUR, Messages.TimeProfileStatisticsProvider_Hour, INTEGER_TYPE);
		addStatisticsProperty(COUNT, Messages.PropertyStatisticsProvider_Count, INTEGER_TYPE);
		// hours without elements are never filled, so they start with a zero count
		getStatisticsType().setInitialValue(COUNT, 0);
		return Collections.singletonList(config);
	}

	@Override
	protected Collection<List<Object>> declareGroups(Collection<IDataSet<? extends IElement>> dataSets) {
		Collection<Integer> hours = new ArrayList<Integer>();
		for (int hour = 0; hour < HOURS_PER_DAY; hour++) {
			hours.add(hour);
		}
		return StatisticsHelper.collectionToSingletonLists(hours);
	}

	@Override
	public Comparator<StatisticsElement> getElementsComparator() {
		return new Comparator<StatisticsElement>() {
			@Override
			public int compare(StatisticsElement o1, StatisticsElement o2) {
				return ((Integer) o1.getPropertyValue(HOUR)).compareTo((Integer) o2.getPropertyValue(HOUR));
			}
		};
	}

	@Override
	protected String getConfigureMessage() {
		return Messages.TimeProfileStatisticsProvider_ConfigureMessage;
	}

	/**
	 * @return true for date properties only
	 */
	@Override
	protected boolean isCandidate(MetaProperty property) {
		return DATE_TYPE.equals(property.getType());
	}
}
