/*
 * Passes a date when its weekday, numbered 1 for Monday through 7 for Sunday, is one of the
 * configured numbers. An empty cell passes only if the config holds a null entry.
 */
package pl.edu.agh.cast.filter.day;

import java.util.Calendar;
import java.util.Date;

import pl.edu.agh.cast.data.model.property.annotation.type.DatePropertyType;
import pl.edu.agh.cast.filter.AbstractListConfigFilter;
import pl.edu.agh.cast.filter.AcceptedTypes;
import pl.edu.agh.cast.filter.util.Messages;

@AcceptedTypes(DatePropertyType.class)
public class DaysRangeFilter extends AbstractListConfigFilter<Date, Integer> {

	@Override
	public String getName() {
		return Messages.DaysRangeFilter_Name;
	}

	@Override
	public String getDescription() {
		return Messages.DaysRangeFilter_Description;
	}

	@Override
	protected boolean passFilter(Date value) {
		// An empty cell passes only when the empty-value entry (null) was chosen.
		if (value == null) {
			return filterConfig.contains(null);
		}
		Calendar valueCal = Calendar.getInstance();
		valueCal.setTime(value);

		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives 0 to 6;
		// Wednesday, for example, becomes 3.
		int day = valueCal.get(Calendar.DAY_OF_WEEK) - 1;
		if (day == 0 /* sunday */) {
			// Sunday moves from 0 to 7 so that the numbering runs from Monday as 1 to Sunday as 7.
			day = 7;
		}

		for (Integer filter : filterConfig) {
			// Null entries are skipped here because they stand only for empty cells.
			if (filter != null && filter == day) {
				return true;
			}
		}
		return false;
	}
}
