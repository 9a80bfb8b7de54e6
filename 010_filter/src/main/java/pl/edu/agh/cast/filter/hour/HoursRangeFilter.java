package pl.edu.agh.cast.filter.hour;

import java.util.Calendar;
import java.util.Date;

import pl.edu.agh.cast.data.model.property.annotation.type.DatePropertyType;
import pl.edu.agh.cast.filter.AbstractListConfigFilter;
import pl.edu.agh.cast.filter.AcceptedTypes;
import pl.edu.agh.cast.filter.util.Messages;

@AcceptedTypes(DatePropertyType.class)
public class HoursRangeFilter extends AbstractListConfigFilter<Date, Integer[]> {

	private static final int SECONDS_PER_DAY = 24 * 60 * 60;


	@Override
	public String getName() {
		return Messages.HoursRangeFilter_Name;
	}


	@Override
	public String getDescription() {
		return Messages.HoursRangeFilter_Description;
	}


	@Override
	protected boolean passFilter(Date value) {
		// An empty cell has no time of day, so it never passes.
		if (value == null) {
			return false;
		}
		Calendar valueCal = Calendar.getInstance();
		valueCal.setTime(value);

		int hour = valueCal.get(Calendar.HOUR_OF_DAY);
		int minute = valueCal.get(Calendar.MINUTE);
		int second = valueCal.get(Calendar.SECOND);

		// Each entry holds from-hour, from-minute, to-hour and to-minute. Null minutes count as 0,
		// but the hours are unboxed.
		for (Integer[] filter : filterConfig) {
			// from:
			int beginSeconds = countAbsoluteSeconds(filter[0], (filter[1] == null) ? 0 : filter[1], 0);
			// to
			int endSeconds = countAbsoluteSeconds(filter[2], (filter[3] == null) ? 0 : filter[3], 0);
			// current value in seconds:
			int seconds = countAbsoluteSeconds(hour, minute, second);
			
			// if ends on day next to begin day 
			if (beginSeconds > endSeconds) {
				// A range that wraps past midnight is stretched into the next day. For
				// 23:00–01:00, begin is 82800 and end is 3600 + 86400 = 90000.
				endSeconds += SECONDS_PER_DAY;
			}

			// Both ends are inclusive. The end has zero seconds, so 01:00:30 falls outside a range
			// that ends at 01:00.
			if (seconds >= beginSeconds && seconds <= endSeconds) {
				return true;
			}

			// check for hours like 01:00 earlier in next day, comparing to 23:00 from first day 
			seconds += SECONDS_PER_DAY;

			// For example, 00:30 (1800) misses 82800..90000, but 1800 + 86400 = 88200 falls
			// inside.
			if (seconds >= beginSeconds && seconds <= endSeconds) {
				return true;
			}
		}
		return false;
	}


	private int countAbsoluteSeconds(int hour, int minute, int second) {
		return (hour * 60 + minute) * 60 + second;
	}
}
