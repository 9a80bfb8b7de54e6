/*
 * Drives the filter panels on a real SWT Shell. setParams supplies the panel's filter, the column
 * values and a map shared between panels, from which the panels build sorted hint lists. Matching
 * counts are announced as property change events. Two nested panel classes build no widgets, so
 * the panel logic can run alone. The count test blocks the first pass of counting, edits the
 * filter again, then pumps the display loop so that events posted to the UI thread are delivered.
 */
package pl.edu.agh.cast.filter.ui;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Iterator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Test;

import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.TextPropertyType;
import pl.edu.agh.cast.filter.date.DateAfterFilter;
import pl.edu.agh.cast.filter.date.DateEqualsFilter;
import pl.edu.agh.cast.filter.date.composite.DateFilterComposite;
import pl.edu.agh.cast.filter.date.composite.DateTreeFilterComposite;
import pl.edu.agh.cast.filter.hour.HoursRangeFilter;
import pl.edu.agh.cast.filter.hour.composite.HourRangeFilterComposite;
import pl.edu.agh.cast.filter.number.IntegerRangeFilter;
import pl.edu.agh.cast.filter.number.composite.IntegerRangeFilterComposite;
import pl.edu.agh.cast.filter.registry.FilterReference;
import pl.edu.agh.cast.filter.text.StringContainsFilter;

/**
 * Hint lists of the filter panels, and starting and replacing the matching count.
 */
public class FilterCompositeTest {

	/**
	 * JUnit creates a new instance for each test, so each test gets its own Shell, which
	 * disposeShell then disposes.
	 */
	private final Shell shell = new Shell(Display.getDefault());

	/** A text panel without widgets. */
	public static class PlainTextComposite extends FilterComposite<String, StringContainsFilter> {

		public PlainTextComposite(Composite parent, int style) {
			super(parent, style);
		}

		@Override
		protected PropertyType getPropertyType() {
			// Declares the text property type.
			return PropertyType.forType(TextPropertyType.class);
		}

		@Override
		public void createControls() {
		}
	}

	/** A text panel without widgets and hints. */
	public static class NoHintsComposite extends PlainTextComposite {

		public NoHintsComposite(Composite parent, int style) {
			super(parent, style);
		}

		@Override
		protected boolean needsUseDistinctStringColumnValues() {
			return false;
		}
	}

	@After
	public void disposeShell() {
		// Disposing the shell also disposes the panels created on it.
		shell.dispose();
	}

	@Test
	public void hintsAreSortedAndDayHintsSkipEmptyCellsAndAreNotTakenFromOtherDatePanels() {
		PlainTextComposite text = new PlainTextComposite(shell, SWT.NONE);
		// The duplicate and the null are dropped.
		text.setParams(new StringContainsFilter(), Arrays.asList("apple", "Banana", "apple", null),
				new HashMap<PropertyType, List<String>>());
		// In plain String order "Banana" comes before "apple", so the expected order shows that
		// sorting ignores case.
		assertEquals(Arrays.asList("apple", "Banana"), text.getDistinctSortedStringValues());

		Map<PropertyType, List<String>> shared = new HashMap<PropertyType, List<String>>();
		java.util.Calendar cal = java.util.Calendar.getInstance();
		cal.clear();
		cal.set(2020, 0, 6, 15, 30);
		List<java.util.Date> dates = Arrays.asList(cal.getTime(), null);
		// The hour panel fills the shared map first, and the day panel after it must build its own
		// hints.
		new HourRangeFilterComposite(shell, SWT.NONE).setParams(new HoursRangeFilter(), dates, shared);
		DateFilterComposite days = new DateFilterComposite(shell, SWT.NONE);
		days.setParams(new DateAfterFilter(), dates, shared);
		// Only the day of the one date is listed, because the null cell is skipped.
		assertEquals(Arrays.asList("2020-01-06"), days.getDistinctSortedStringValues());
		DateTreeFilterComposite tree = new DateTreeFilterComposite(shell, SWT.NONE);
		tree.setParams(new DateEqualsFilter(), dates, new HashMap<PropertyType, List<String>>());
		assertEquals(Arrays.asList("2020-01-06"), tree.getDistinctSortedStringValues());
	}

	@Test
	public void editedTextStopsTheRunningCountSoOnlyTheNewCountIsReported() throws InterruptedException {
		// Holds the first pass of counting inside hasNext until the second edit has been made.
		final CountDownLatch release = new CountDownLatch(1);
		final AtomicInteger iterations = new AtomicInteger();
		// The first count waits inside its first step until the text has been edited.
		Iterable<String> values = () -> {
			final Iterator<String> it = Arrays.asList("ab", "b", "c").iterator();
			// Each new iterator increments the counter, so only the first pass waits.
			final boolean first = iterations.getAndIncrement() == 0;
			return new Iterator<String>() {
				public boolean hasNext() {
					try {
						if (first) {
							release.await();
						}
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
					return it.hasNext();
				}

				public String next() {
					return it.next();
				}
			};
		};
		final StringContainsFilter filter = new StringContainsFilter();
		NoHintsComposite text = new NoHintsComposite(shell, SWT.NONE);
		text.setParams(filter, values, new HashMap<PropertyType, List<String>>());
		final List<Object> reported = new java.util.concurrent.CopyOnWriteArrayList<Object>();
		// Records each reported count. The list is copy-on-write because reports may come from
		// another thread.
		text.addPropertyChangeListener(e -> {
			if (FilterComposite.FILTER_MATCHING_CALCULATED.equals(e.getPropertyName())) {
				reported.add(e.getNewValue());
			}
		});
		final String[] config = { "a" };
		// Puts the current text of config into the shared filter whenever an edit is made.
		ChangeFilterListener<String> edit = new ChangeFilterListener<String>(text) {
			@Override
			public void assignWidgetConfigToFilter() {
				filter.assignConfig(config[0]);
			}
		};
		edit.modifyText(null);
		// Waits until the first count is blocked inside its iteration before making the second
		// edit.
		while (iterations.get() == 0) {
			Thread.sleep(10);
		}
		config[0] = "b";
		// The second edit must stop the first count before the latch is released.
		edit.modifyText(null);
		release.countDown();
		long end = System.currentTimeMillis() + 3000;
		// Pumps SWT events for three seconds so that results posted to the display thread reach
		// the listener.
		while (System.currentTimeMillis() < end) {
			if (!shell.getDisplay().readAndDispatch()) {
				Thread.sleep(10);
			}
		}
		// Exactly one report is expected: 2, because "ab" and "b" contain "b". The stopped first
		// count reports nothing.
		assertEquals(Arrays.<Object> asList(2), reported);
	}

	@Test
	public void reusedPanelStartsMatchingOnce() {
		MainFilterComposite main = new MainFilterComposite(shell, SWT.NONE);
		final AtomicInteger started = new AtomicInteger();
		main.addPropertyChangeListener(e -> {
			if (FilterComposite.FILTER_MATCHING_STARTED.equals(e.getPropertyName())) {
				started.incrementAndGet();
			}
		});
		List<Object> values = Arrays.<Object> asList(1, 5, 9);
		// The same reference is reused for the first and the third change.
		FilterReference range = new FilterReference(new IntegerRangeFilter(),
				IntegerRangeFilterComposite.class.getName());
		StringContainsFilter contains = new StringContainsFilter();
		contains.assignConfig("1");
		main.changeFilterComposite(range, values);
		// The first change starts matching once.
		assertEquals(1, started.get());
		main.changeFilterComposite(new FilterReference(contains, NoHintsComposite.class.getName()), values);
		// The counter is reset after switching to the text panel, so that only the return to the
		// range panel is counted.
		started.set(0);
		main.changeFilterComposite(range, values);
		// Returning to the reused reference must start matching once, not twice.
		assertEquals(1, started.get());
	}
}
