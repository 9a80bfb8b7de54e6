/*
 * Shows the seven weekday labels as a tree, starting with Monday, and turns the checked labels
 * into weekday numbers for DaysRangeFilter. A label's position plus one is its number, which
 * matches that filter's Monday-as-1 to Sunday-as-7 scheme. Any unknown label cancels the whole
 * config.
 */
package pl.edu.agh.cast.filter.day.composite;

import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;

import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.DatePropertyType;
import pl.edu.agh.cast.filter.ui.AbstractTreeFilterComposite;
import pl.edu.agh.cast.filter.util.Messages;

/**
 * Tree with weekdays. 
 */
public class DaysRangeFilterComposite extends AbstractTreeFilterComposite<Date, Integer> {

	/**
	 * The order of this list fixes each day's number, so reordering it would change which weekdays
	 * the filter matches.
	 */
	private static final List<String> DAYS_OF_WEEK = Arrays.asList(
			Messages.DaysRangeFilterComposite_Mon,
			Messages.DaysRangeFilterComposite_Tue,
			Messages.DaysRangeFilterComposite_Wed,
			Messages.DaysRangeFilterComposite_Thu,
			Messages.DaysRangeFilterComposite_Fri,
			Messages.DaysRangeFilterComposite_Sat,
			Messages.DaysRangeFilterComposite_Sun);


	public DaysRangeFilterComposite(Composite parent, int style) {
		super(parent, style);
	}


	@Override
	protected PropertyType getPropertyType() {
		return PropertyType.forType(DatePropertyType.class);
	}


	@Override
	protected List<Integer> createFilterConfig(List<String> selectedValues) {
		List<Integer> daysOfWeek = new LinkedList<Integer>();
		// convert strings values to objects:
		for (String string : selectedValues) {
			// The tree items come from this same list, so every shown label is found.
			int index = DAYS_OF_WEEK.indexOf(string);
			if (index < 0) {
				// invalid value -> cancel
				return null;
			}
			// The shift from index to number means that "Sun", at index 6, becomes 7.
			daysOfWeek.add(index + 1);
		}

		// No null entry is added here, so an empty cell never passes DaysRangeFilter through this
		// composite.
		return daysOfWeek;
	}


	@Override
	protected List<String> getTreeItems() {
		return DAYS_OF_WEEK;
	}


	@Override
	protected boolean needsUseDistinctStringColumnValues() {
		// The tree shows weekdays, not column values, so no hint list is built or shared.
		return false;
	}
}
