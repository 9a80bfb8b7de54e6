/*
 * Exercises the filter classes directly. Each filter takes its configuration through assignConfig,
 * which returns false when it rejects that configuration, and then select decides for a single
 * cell value, including null. FormatParser turns user text into configurations, returning null for
 * invalid text, and FilterTextHelper converts value lists to and from comma-separated text. The
 * registry test loads the 010_filter contributions, while the other tests build filters by hand.
 * Dates are local times in January 2020.
 */
package pl.edu.agh.cast.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.Test;

import pl.edu.agh.cast.common.collections.Pair;
import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.DatePropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.ReferencePropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.TextPropertyType;
import pl.edu.agh.cast.filter.bool.BooleanFilter;
import pl.edu.agh.cast.filter.date.DateAfterFilter;
import pl.edu.agh.cast.filter.date.DateBeforeFilter;
import pl.edu.agh.cast.filter.date.DateEqualsFilter;
import pl.edu.agh.cast.filter.date.DateType;
import pl.edu.agh.cast.filter.date.DateWithType;
import pl.edu.agh.cast.filter.day.DaysRangeFilter;
import pl.edu.agh.cast.filter.hour.HoursRangeFilter;
import pl.edu.agh.cast.filter.meta.ConjunctionFilter;
import pl.edu.agh.cast.filter.meta.DisjunctionFilter;
import pl.edu.agh.cast.filter.number.DoubleRangeFilter;
import pl.edu.agh.cast.filter.number.IntegerEqualsFilter;
import pl.edu.agh.cast.filter.number.IntegerLessThanFilter;
import pl.edu.agh.cast.filter.number.IntegerNotEqualsFilter;
import pl.edu.agh.cast.filter.number.IntegerRangeFilter;
import pl.edu.agh.cast.filter.registry.FilterReference;
import pl.edu.agh.cast.filter.registry.FilterRegistry;
import pl.edu.agh.cast.filter.text.StringContainsFilter;
import pl.edu.agh.cast.filter.text.StringEndsWithFilter;
import pl.edu.agh.cast.filter.text.StringListEqualsFilter;
import pl.edu.agh.cast.filter.text.StringNotContainsFilter;
import pl.edu.agh.cast.filter.text.StringRegexFilter;
import pl.edu.agh.cast.filter.util.FilterTextHelper;
import pl.edu.agh.cast.filter.util.FormatParser;
import pl.edu.agh.cast.tests.TestRegistry;

/**
 * The filter kinds, their configuration parsing and the filter registry.
 */
public class FiltersTest {

	/** 2020-01-06 is a Monday. */
	private static Date date(int day, int hour, int minute) {
		// clear drops milliseconds and every unset field, so a date depends only on the arguments.
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(2020, Calendar.JANUARY, day, hour, minute, 0);
		return cal.getTime();
	}

	@Test
	public void registryOffersFreshFiltersWithLoadableComposites() throws Exception {
		TestRegistry.load("010_filter");
		FilterRegistry registry = FilterRegistry.getInstance();
		List<FilterReference> text = registry.getFilters(PropertyType.forType(TextPropertyType.class));
		// Text offers seven filters, and the first is StringContainsFilter.
		assertEquals(7, text.size());
		assertSame(StringContainsFilter.class, text.get(0).getFilter().getClass());
		// Each getFilters call gives new filter instances, so configuring one panel's filter does
		// not affect another.
		assertNotSame(text.get(0).getFilter(), registry.getFilters(PropertyType.forType(TextPropertyType.class))
				.get(0).getFilter());
		// The reference type offers the same seven filters.
		assertEquals(7, registry.getFilters(PropertyType.forType(ReferencePropertyType.class)).size());
		List<FilterReference> dates = registry.getFilters(PropertyType.forType(DatePropertyType.class));
		assertEquals(6, dates.size());
		for (FilterReference reference : dates) {
			// Class.forName throws if a composite class name does not resolve, which fails the
			// test.
			Class.forName(reference.getFilterCompositeName());
		}
	}

	@Test
	public void textFiltersMatchAnyListedValue() {
		StringContainsFilter contains = new StringContainsFilter();
		// The comma separates values and a backslash keeps a comma inside one, so the values are
		// "foo" and "b,ar", with the space after the separator dropped.
		assertTrue(contains.assignConfig("foo, b\\,ar"));
		assertTrue(contains.select("xFOOx"));
		// Matching ignores case by default.
		assertTrue(contains.select("B,AR"));
		// "bar" lacks the comma of "b,ar", so it does not match.
		assertFalse(contains.select("bar"));
		assertFalse(contains.select(null));
		contains.setCaseSensitive(true);
		assertFalse(contains.select("xFOOx"));
		StringNotContainsFilter notContains = new StringNotContainsFilter();
		notContains.assignConfig("foo");
		assertFalse(notContains.select("a foo"));
		assertTrue(notContains.select("bar"));
		StringEndsWithFilter ends = new StringEndsWithFilter();
		// A config made only of a comma holds no value and is rejected.
		assertFalse(ends.assignConfig(","));
		ends.assignConfig(".pdf");
		assertTrue(ends.select("Report.PDF"));
	}

	@Test
	public void listAndRegexFiltersMatchWholeValues() {
		StringListEqualsFilter equals = new StringListEqualsFilter();
		// An empty list is rejected.
		assertFalse(equals.assignConfig(Collections.<String> emptyList()));
		equals.assignConfig(Arrays.asList("a", "b"));
		// The cell is trimmed, then compared whole.
		assertTrue(equals.select(" a "));
		assertFalse(equals.select("ab"));
		StringRegexFilter regex = new StringRegexFilter();
		regex.assignConfig(Pattern.compile("a.c"));
		assertTrue(regex.select("abc"));
		// The pattern must match the whole value, so a match inside a longer string is not enough.
		assertFalse(regex.select("xabc"));
		regex.assignConfig(Pattern.compile(""));
		// The empty value is not selected, even by an empty pattern.
		assertFalse(regex.select(""));
	}

	@Test
	public void numberFiltersRejectEmptyCells() {
		IntegerEqualsFilter equals = new IntegerEqualsFilter();
		equals.assignConfig(Arrays.asList(1, 3));
		assertTrue(equals.select(3));
		assertFalse(equals.select(2));
		IntegerNotEqualsFilter notEquals = new IntegerNotEqualsFilter();
		notEquals.assignConfig(Arrays.asList(1));
		assertTrue(notEquals.select(2));
		IntegerLessThanFilter less = new IntegerLessThanFilter();
		less.assignConfig(5);
		assertTrue(less.select(4));
		// The comparison is strict, so 5 is not less than 5.
		assertFalse(less.select(5));
		assertFalse(less.select(null));
		IntegerRangeFilter range = new IntegerRangeFilter();
		range.assignConfig(new Pair<Integer, Integer>(2, 4));
		// Both ends of the range are included, here 4 and, below, 1.5.
		assertTrue(range.select(4));
		assertFalse(range.select(5));
		assertFalse(range.select(null));
		DoubleRangeFilter doubles = new DoubleRangeFilter();
		doubles.assignConfig(new Pair<Double, Double>(1.5, 3.0));
		assertTrue(doubles.select(1.5));
		assertFalse(doubles.select(3.01));
	}

	@Test
	public void dateFiltersCompareAtTheConfiguredPrecision() {
		DateEqualsFilter equals = new DateEqualsFilter();
		// At day precision, any time on 6 January matches.
		equals.assignConfig(Arrays.asList(new DateWithType(date(6, 0, 0), DateType.DAYS)));
		assertTrue(equals.select(date(6, 15, 30)));
		assertFalse(equals.select(date(7, 0, 0)));
		assertFalse(equals.select(null));
		// A null entry in the list makes empty cells match.
		equals.assignConfig(Arrays.asList(new DateWithType(date(6, 0, 0), DateType.DAYS), null));
		assertTrue(equals.select(null));
		DateBeforeFilter before = new DateBeforeFilter();
		// Text with a time gives minute precision, so 10:16:59 is before 10:17 and 10:17:00 is
		// not.
		before.assignConfig(FormatParser.convertDateFilterValue("2020-01-06 10:17"));
		assertTrue(before.select(new Date(date(6, 10, 16).getTime() + 59000)));
		assertFalse(before.select(date(6, 10, 17)));
		DateAfterFilter after = new DateAfterFilter();
		// Text without a time gives day precision, so "after 6 January" starts on 7 January and
		// 23:00 on the 6th fails.
		after.assignConfig(FormatParser.convertDateFilterValue("2020-01-06"));
		assertFalse(after.select(date(6, 23, 0)));
		assertTrue(after.select(date(7, 0, 0)));
	}

	@Test
	public void dayAndHourRangesHandleEmptyCells() {
		DaysRangeFilter days = new DaysRangeFilter();
		// Days are numbered Monday 1 to Sunday 7: the 6th is a Monday and matches, the 9th (a
		// Thursday, 4) does not, and the 12th (a Sunday, 7) does.
		days.assignConfig(FormatParser.convertDaysRangeFilterValue("1-3, 7"));
		assertTrue(days.select(date(6, 12, 0)));
		assertFalse(days.select(date(9, 12, 0)));
		assertTrue(days.select(date(12, 12, 0)));
		assertFalse(days.select(null));
		// The list holds Thursday and a null, so empty cells now match too.
		days.assignConfig(Arrays.asList(4, null));
		assertTrue(days.select(null));
		assertTrue(days.select(date(9, 12, 0)));
		assertFalse(days.select(date(6, 12, 0)));
		HoursRangeFilter hours = new HoursRangeFilter();
		// "23-1" wraps past midnight, so 00:30 matches. "10:15" is a single time that matches
		// exactly.
		hours.assignConfig(FormatParser.convertHoursRangeFilterValue("23-1, 10:15"));
		assertTrue(hours.select(date(6, 0, 30)));
		assertTrue(hours.select(date(6, 10, 15)));
		assertFalse(hours.select(date(6, 12, 0)));
		assertFalse(hours.select(null));
	}

	@Test
	public void parsersRejectInvalidInput() {
		// Spaces around the hyphen are allowed, and the range expands to each day.
		assertEquals(Arrays.asList(1, 2, 3, 5), FormatParser.convertDaysRangeFilterValue("1 - 3, 5"));
		// 8 is outside the days 1 to 7, so the result is null.
		assertNull(FormatParser.convertDaysRangeFilterValue("8"));
		assertNull(FormatParser.convertHoursRangeFilterValue("10:60"));
		assertNull(FormatParser.convertHoursRangeFilterValue("a"));
		// A time part makes the type MINUTES.
		assertEquals(DateType.MINUTES, FormatParser.convertDateFilterValue("2010-05-01 10:30").getType());
		assertNull(FormatParser.convertDateFilterValue("May"));
		List<String> values = Arrays.asList("a,b", "c\\d");
		// Commas and backslashes inside values survive the round trip through filter text.
		assertEquals(values, FilterTextHelper.filterTextToValueList(FilterTextHelper.valueListToFilterText(values)));
	}

	@Test
	public void filterTextKeepsABackslashBeforeAComma() {
		List<String> values = Arrays.asList("a\\,b", "c");
		// A backslash directly before a comma must also survive the round trip.
		assertEquals(values, FilterTextHelper.filterTextToValueList(FilterTextHelper.valueListToFilterText(values)));
	}

	@Test
	public void metaAndBooleanFilters() {
		IntegerLessThanFilter less = new IntegerLessThanFilter();
		less.assignConfig(5);
		IntegerEqualsFilter equals = new IntegerEqualsFilter();
		equals.assignConfig(Arrays.asList(7));
		// The disjunction selects values below 5 or equal to 7, so 7 passes and 6 fails.
		DisjunctionFilter<Integer> or = new DisjunctionFilter<Integer>(less);
		or.addFilter(equals);
		assertTrue(or.select(7));
		assertFalse(or.select(6));
		ConjunctionFilter<Integer> and = new ConjunctionFilter<Integer>(less);
		and.addFilter(equals);
		// The conjunction needs both filters, and 4 fails the equality.
		assertFalse(and.select(4));
		// A disjunction with no filters selects nothing.
		assertFalse(new DisjunctionFilter<Integer>().select(1));
		BooleanFilter bool = new BooleanFilter();
		bool.assignConfig(true);
		assertTrue(bool.select(true));
		assertFalse(bool.select(false));
		assertFalse(bool.select(null));
	}
}
