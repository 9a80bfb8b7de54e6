/*
 * Builds a small data set of a "calls" custom type with city, call count and date properties, then
 * runs statistics operator factories on it and checks the statistics data sets they return. setUp
 * runs before each test and rebuilds the three elements, so tests do not share state. The
 * text-array test replaces that data set with its own. The run helper is the one path into the
 * operators: it configures a factory, offers the data set as its only list argument and polls the
 * StatisticsDataSet from the result.
 */
package pl.edu.agh.cast.statistic.operator;

import static org.junit.Assert.assertEquals;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.ct.CustomType;
import pl.edu.agh.cast.data.model.presentation.IPresentationElement;
import pl.edu.agh.cast.data.model.presentation.PresentationDataSet;
import pl.edu.agh.cast.data.model.presentation.PresentationElement;
import pl.edu.agh.cast.data.model.property.MetaProperty;
import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.DatePropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.IntegerPropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.TextArrayPropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.TextPropertyType;
import pl.edu.agh.cast.data.model.util.CustomTypeUtil;
import pl.edu.agh.cast.data.operator.IOpArgsWriter;
import pl.edu.agh.cast.statistic.model.StatisticsDataSet;
import pl.edu.agh.cast.statistic.model.StatisticsElement;
import pl.edu.agh.cast.tests.TestRegistry;
import pl.edu.agh.cast.ui.util.AdaptedProgressMonitor;

/**
 * The statistics operators on a small data set: calls per city (grouped, counted, summed with the
 * empty values left out, distinct dates) and calls per hour of the day.
 */
public class StatisticsOperatorsTest {

	/** Concrete data set of the test. */
	public static class DataSet extends PresentationDataSet<IPresentationElement<IElement>> {
		private static final long serialVersionUID = 1L;
	}

	/** Concrete element of the test. */
	public static class Element extends PresentationElement<IElement> {
		private static final long serialVersionUID = 1L;
	}

	private DataSet dataSet;

	private Date jan1at10;

	private Date jan2at10;

	private Date jan1at22;

	@Before
	public void setUp() {
		TestRegistry.load("005_data", "018_statistic");
		dataSet = new DataSet();
		// The calls type is a child of the root presentation-element type, which is looked up in
		// the data set by its identifier.
		CustomType root = dataSet.getCustomType(CustomTypeUtil.getCTIdentifier(IPresentationElement.class));
		// propertiesOrder fixes the property order as CITY, CALLS, WHEN.
		CustomType calls = CustomType.builder().id("calls").label("calls").dataSet(dataSet).parent(root)
				.propertiesOrder(Arrays.asList("CITY", "CALLS", "WHEN")).build();
		calls.registerMetaProperty(property("CITY", TextPropertyType.class));
		calls.registerMetaProperty(property("CALLS", IntegerPropertyType.class));
		calls.registerMetaProperty(property("WHEN", DatePropertyType.class));
		dataSet.registerCustomType(calls);

		// Two dates share hour 10 on different days and one falls at hour 22. So city A has two
		// distinct dates, and the time profile gets 2 at hour 10 and 1 at hour 22.
		jan1at10 = date(1, 10, 15);
		jan2at10 = date(2, 10, 45);
		jan1at22 = date(1, 22, 0);
		element(calls, "A", 2, jan1at10);
		// This null call count checks that an empty value is left out of SUM_CALLS but still
		// counted in COUNT.
		element(calls, "A", null, jan2at10);
		element(calls, "B", 5, jan1at22);
	}

	@Test
	public void valueStatisticsGroupCountSumAndCollectDistinctValues() {
		StatisticsDataSet result = run(new PropertyStatisticsOperatorFactory());

		// There is one statistics element per distinct CITY, A and B, so the result is keyed by
		// city below.
		assertEquals(2, result.getElementCount());
		Map<Object, StatisticsElement> byCity = new HashMap<Object, StatisticsElement>();
		for (StatisticsElement element : result.getElements()) {
			byCity.put(element.getPropertyValue("CITY"), element);
		}
		StatisticsElement a = byCity.get("A");
		assertEquals(2, a.getPropertyValue("COUNT"));
		// the element without calls is left out of the sum by the restriction
		assertEquals(2, a.getPropertyValue("SUM_CALLS"));
		// DISTINCT_WHEN holds a set of the Date values of the group, so the order does not matter.
		assertEquals(new HashSet<Object>(Arrays.asList(jan1at10, jan2at10)), a.getPropertyValue("DISTINCT_WHEN"));
		// The statistics element keeps both source elements of city A.
		assertEquals(2, a.getOriginalElements().size());
		StatisticsElement b = byCity.get("B");
		assertEquals(1, b.getPropertyValue("COUNT"));
		assertEquals(5, b.getPropertyValue("SUM_CALLS"));
		assertEquals(Collections.singleton(jan1at22), b.getPropertyValue("DISTINCT_WHEN"));
	}

	@Test
	public void timeProfileListsEveryHourInOrder() {
		List<StatisticsElement> hours = new ArrayList<StatisticsElement>(run(
				new TimeProfileOperatorFactory()).getElements());

		// The profile has 24 elements even though only two hours have data. Reading
		// hours.get(hour) relies on the elements coming back ordered by HOUR.
		assertEquals(24, hours.size());
		for (int hour = 0; hour < 24; hour++) {
			assertEquals(hour, hours.get(hour).getPropertyValue("HOUR"));
		}
		// Hour 10 gets 10:15 on day 1 and 10:45 on day 2, so 2. Hour 22 gets 1. Hour 11 has no
		// elements and keeps the initial count 0.
		assertEquals(2, hours.get(10).getPropertyValue("COUNT"));
		assertEquals(1, hours.get(22).getPropertyValue("COUNT"));
		assertEquals(0, hours.get(11).getPropertyValue("COUNT"));
	}

	@Test
	public void textArrayValuesAreGroupedByTheirText() {
		// This data set replaces the one from setUp, so the calls elements play no part here.
		dataSet = new DataSet();
		CustomType tagged = CustomType.builder().id("tagged").label("tagged").dataSet(dataSet).parent(
				dataSet.getCustomType(CustomTypeUtil.getCTIdentifier(IPresentationElement.class))).build();
		tagged.registerMetaProperty(property("TAGS", TextArrayPropertyType.class));
		dataSet.registerCustomType(tagged);
		for (String tag : new String[] { "a", "a", "b" }) {
			Element element = new Element();
			element.setCustomType(tagged);
			// Each element holds a one-element String array. The test expects elements with equal
			// text to fall into one group even though their arrays are distinct objects.
			element.setPropertyValue("TAGS", new String[] { tag });
			dataSet.addElement(element);
		}

		Map<Object, Object> counts = new HashMap<Object, Object>();
		for (StatisticsElement element : run(new PropertyStatisticsOperatorFactory()).getElements()) {
			counts.put(element.getPropertyValue("TAGS"), element.getPropertyValue("COUNT"));
		}
		// The string comparison needs the result's TAGS values to print as a and b, with counts 2
		// and 1.
		assertEquals("{a=2, b=1}", counts.toString());
	}

	private StatisticsDataSet run(PropertyStatisticsOperatorFactory factory) {
		// The DataSet class name is passed as the factory's initialization data.
		factory.setInitializationData(null, null, DataSet.class.getName());
		IOpArgsWriter args = factory.createArgsWriter();
		args.offerListArg(Collections.<IDataSet<?>> singletonList(dataSet));
		// The result is polled as a StatisticsDataSet, and the progress monitor is built without
		// arguments.
		return factory.create().perform(args, new AdaptedProgressMonitor()).getResultReader()
				.pollArg(StatisticsDataSet.class);
	}

	private static MetaProperty property(String name, Class<? extends Annotation> type) {
		// The property type is derived from the annotation class, for example DatePropertyType for
		// WHEN.
		return MetaProperty.builder().name(name).type(PropertyType.forType(type)).build();
	}

	private void element(CustomType customType, String city, Integer calls, Date when) {
		Element element = new Element();
		element.setCustomType(customType);
		element.setPropertyValue("CITY", city);
		element.setPropertyValue("CALLS", calls);
		element.setPropertyValue("WHEN", when);
		dataSet.addElement(element);
	}

	private static Date date(int day, int hour, int minute) {
		Calendar calendar = Calendar.getInstance();
		// clear() zeroes the seconds and milliseconds, so equal arguments give equal Dates. Both
		// this Calendar and the time profile use the default time zone, so the hour set here is
		// the hour read back.
		calendar.clear();
		calendar.set(2020, Calendar.JANUARY, day, hour, minute);
		return calendar.getTime();
	}
}
