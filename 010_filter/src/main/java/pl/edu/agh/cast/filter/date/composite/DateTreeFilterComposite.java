/*
 * Shows column dates as a tree of day-level values and turns the user's checked items into a list
 * of DateWithType configs. Dates are trimmed to the start of their day before distinct values are
 * built, and the validator uses the day format. When empty values are to be filtered, a null entry
 * heads the config list.
 */
package pl.edu.agh.cast.filter.date.composite;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;

import pl.edu.agh.cast.data.model.property.PropertyHelper;
import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.DatePropertyType;
import pl.edu.agh.cast.data.model.property.validator.DatePropertyValidator;
import pl.edu.agh.cast.filter.date.DateWithType;
import pl.edu.agh.cast.filter.ui.AbstractTreeFilterComposite;
import pl.edu.agh.cast.filter.util.FormatParser;

/**
 * Tree with all possible values as children
 */
public class DateTreeFilterComposite extends AbstractTreeFilterComposite<Date, DateWithType> {

	public DateTreeFilterComposite(Composite parent, int style) {
		super(parent, style);
	}


	@Override
	protected PropertyType getPropertyType() {
		PropertyType propertyType = PropertyHelper.constructPropertyType(DatePropertyType.class);
		((DatePropertyValidator) propertyType.getValidator()).setPattern(FormatParser.DAYS_FORMAT.toPattern());
		return propertyType;
	}


	@Override
	protected Date getValueToCreateDistinctStringValues(Date value) {
		// convert date to days, to get fewer values in filter
		return trimDateToDays(value);
	}
	
	private Date trimDateToDays(Date value) {
		// An empty cell has no date: null is kept, and FilterComposite drops it.
		if (value == null)
			return null;
		// The hour, minute and second are set in the default time zone; milliseconds are kept.
		Calendar cal = Calendar.getInstance();
		cal.setTime(value);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		return cal.getTime();
	}


	@Override
	protected List<DateWithType> createFilterConfig(List<String> selectedValues) {
		// A null entry may be placed in this list to stand for the empty-value choice.
		List<DateWithType> list = new LinkedList<DateWithType>();

		// The null entry comes first, before any parsed date.
		if (isFilterEmptyValues()) {
			list.add(null);
		}
		// convert string values to objects
		for (String string : selectedValues) {
			// Each checked string is parsed with the same FormatParser conversion that
			// DateFilterComposite uses for typed text.
			DateWithType date = FormatParser.convertDateFilterValue(string);
			if (date == null) {
				// invalid value -> cancel
				return null;
			}
			list.add(date);
		}
		// With nothing selected, the result is empty, or holds only null when empty values are
		// filtered.
		return list;
	}
}
