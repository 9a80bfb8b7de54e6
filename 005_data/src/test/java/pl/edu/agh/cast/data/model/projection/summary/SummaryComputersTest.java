/*
 * Checks the summary computers loaded from the 005_data registry: which computer ids each property
 * type offers, and what each computes for sample values. The registry is loaded once before any
 * test, and every test reads it through the shared static field. compute looks a computer up by id
 * and passes it the given values, while time builds local-time dates in January 2013. Expected
 * strings use a comma as the decimal separator.
 */
package pl.edu.agh.cast.data.model.projection.summary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import pl.edu.agh.cast.data.model.Coordinate;
import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.DatePropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.LatitudePropertyType;
import pl.edu.agh.cast.data.model.util.Messages;
import pl.edu.agh.cast.tests.TestRegistry;

/**
 * Summary computers as registered in plugin.xml, and the results they compute.
 */
public class SummaryComputersTest {

	/**
	 * Set once by loadRegistry and shared by every test in the class.
	 */
	private static SummaryComputerRegistry registry;

	@BeforeClass
	public static void loadRegistry() {
		// The module's contributions are loaded before the singleton is fetched, because the tests
		// expect the contributed computer ids to be present.
		TestRegistry.load("005_data");
		registry = SummaryComputerRegistry.getInstance();
	}

	private static Object compute(String id, Object... values) {
		// Arrays.asList alone gives a fixed-size list, so the values are copied into an ArrayList.
		// Calling compute with no values passes an empty list, as the empty-input checks below do.
		return registry.getObjectSummaryComputer(id).compute(new ArrayList<Object>(Arrays.asList(values)));
	}

	private static Date time(int day, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		// clear zeroes every field, including milliseconds, so two calls with equal arguments give
		// equal dates. Month 0 is January.
		c.clear();
		c.set(2013, 0, day, hour, minute, 0);
		return c.getTime();
	}

	@Test
	public void registryOffersComputersPerPropertyType() {
		Collection<String> dateComputers = registry.getObjectSummaryComputers(PropertyType.forType(DatePropertyType.class));
		// containsAll only requires these four ids, so other date computers may also be offered.
		assertTrue(dateComputers.containsAll(Arrays.asList("range-of-dates", "range-of-time", "shortest-range-of-time",
				"duration-between-dates")));
		// Latitude is compared as an ordered list and must offer exactly this one id.
		assertEquals(Arrays.asList("coordinate-range"),
				new ArrayList<String>(registry.getObjectSummaryComputers(PropertyType.forType(LatitudePropertyType.class))));
		assertTrue(registry.getDisplaySummaryComputers().containsAll(Arrays.asList("top-frequent-value", "unique-values")));
	}

	@Test
	public void numbersAreSummedRangedAndAveraged() {
		// The null is skipped: the minimum of 5, -2 and 9 is -2 and the maximum is 9, and the sum
		// below is 5 - 2 + 9 = 12.
		assertEquals("-2 - 9", compute("integer-range", 5, null, -2, 9));
		assertEquals("", compute("integer-range"));
		assertEquals(12, compute("integer-sum", 5, null, -2, 9));
		// Integer, Double and Long values are mixed: (1 + 2 + 3 + 4) / 4 = 2.5, printed with a
		// comma.
		assertEquals("2,5", compute("average-value", 1, 2d, 3L, 4));
		assertEquals("0", compute("average-value"));
		assertEquals("1,75", compute("double-sum", 1.5, 0.25));
		List<Object> values = new ArrayList<Object>();
		// Because 3 and 13 share no factor, i * 3 % 13 for i from 13 down to 1 gives 0, 10, 7, 4,
		// 1, 11, 8, 5, 2, 12, 9, 6, 3, which is every number from 0 to 12 once, so the median is
		// 6.
		for (int i = 13; i > 0; i--) {
			values.add(i * 3 % 13);
		}
		assertEquals(6, compute("integer-median", values.toArray()));
		// With an even count of 1 to 4, the lower of the two middle values, 2, is expected.
		assertEquals(2, compute("integer-median", 4, 1, 2, 3));
	}

	@Test(expected = IllegalArgumentException.class)
	public void wrongValueTypeIsRejected() {
		// double-sum is given an Integer, and the test expects IllegalArgumentException, whereas
		// average-value accepts mixed number types.
		compute("double-sum", 1);
	}

	@Test
	public void datesAndTimesAreRanged() {
		// 90061000 ms is 90061 s, that is 86400 + 3600 + 60 + 1, which gives one day, one hour,
		// one minute and one second.
		assertEquals("1d 1:01:01", compute("duration-between-dates", new Date(0), new Date(90061000L)));
		// Only the time of day counts. Going from 23:00 across midnight to 01:00 spans 2 hours,
		// against 22 hours the other way, so the range wraps.
		assertEquals("23:00:00 - 01:00:00", compute("shortest-range-of-time", time(1, 23, 0), time(5, 1, 0)));
		// Here 08:00 to 10:30 spans 2.5 hours, which is shorter than the 21.5 hours of the wrapped
		// range, so no wrap occurs.
		assertEquals("08:00:00 - 10:30:00", compute("shortest-range-of-time", time(1, 10, 30), time(2, 8, 0)));
		// range-of-time runs from the earliest to the latest time of day, without wrapping and
		// regardless of the date.
		assertEquals("08:00:00 - 23:00:00", compute("range-of-time", time(1, 23, 0), time(2, 8, 0)));
		// Only the ending is checked, so the date part of the string is left unconstrained.
		assertTrue(((String) compute("range-of-dates", time(3, 8, 0), time(3, 9, 0))).endsWith("08:00:00 - 09:00:00"));
		assertEquals(new Coordinate(-5) + " - " + new Coordinate(7), compute("coordinate-range", new Coordinate(7),
				new Coordinate(-5), new Coordinate(1)));
	}

	@Test
	public void displayedValuesAreCounted() {
		IDisplaySummaryComputer top = registry.getDisplaySummaryComputer("top-frequent-value");
		// After trimming, "a" and "b" each occur twice and "c" once, and the null adds nothing.
		// The two tied values are listed alphabetically.
		assertEquals("a, b", top.compute(Arrays.asList("b", "a ", " b", "a", "c", null)));
		// All five values are tied, so the first three are shown alphabetically and the remaining
		// two are counted in the suffix.
		assertEquals("a, b, c, 2 " + Messages.TopFrequentValueSummaryComputer_more + "...",
				top.compute(Arrays.asList("e", "d", "c", "b", "a")));
		// Five inputs that differ only by spacing, case or emptiness are expected to give three
		// distinct values.
		assertEquals("3", registry.getDisplaySummaryComputer("unique-values").compute(Arrays.asList("a", " a", "A", "", "b")));
	}
}
