/*
 * Checks the importer's value path. A PropertyReader takes text from the columns named in its
 * pattern, a splitter or extractor narrows it, and a validator converts it. A bad value throws
 * unless its row and property are listed as ignored. ImportErrorManager runs a RowValidator over
 * each row, collects errors by row number and applies default corrections.
 */
package pl.edu.agh.cast.importer.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Multimap;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import pl.edu.agh.cast.data.model.property.validator.IntegerPropertyValidator;
import pl.edu.agh.cast.data.model.property.validator.WrongFormatException;
import pl.edu.agh.cast.importer.data.IStringRow;
import pl.edu.agh.cast.importer.data.StringRow;
import pl.edu.agh.cast.importer.error.ImportError;
import pl.edu.agh.cast.importer.error.ImportErrorManager;
import pl.edu.agh.cast.importer.error.RowValidator;
import pl.edu.agh.cast.importer.pattern.PatternUtil;

/**
 * Property readers take values from the columns named in their patterns, narrow them with
 * splitters, convert them with validators; rows failing that are reported and fixed.
 */
public class ValueParsingTest {

	/**
	 * Column indexes; StringRow values are taken at these positions, after the leading row number.
	 */
	private static final Map<String, Integer> COLUMNS = ImmutableMap.of("first", 0, "last", 1, "age", 2);

	private final PropertyReader age = new PropertyReader("AGE", "[Age]", null, new IntegerPropertyValidator());

	@Test
	public void patternsJoinColumnsAndSplittersNarrowThem() {
		IStringRow row = new StringRow(1, "Ann", "a/b/c", "id: 42; x");
		// "[First] [Last]" finds the lowercase columns, so names match ignoring case, and the
		// space between them is kept.
		assertEquals("Ann a/b/c", new PropertyReader("N", "[First] [Last]").readRawValue(row, COLUMNS));
		// The text is split on "/", and parts 1 and 3 of a/b/c are kept and joined by ", ".
		assertEquals("a, c", new PropertyReader("N", "[last]", new ValueSplitter("/", "1,3"), null).readRawValue(row, COLUMNS));
		// The text between "id:" and ";" is kept and trimmed to 42.
		assertEquals("42", new PropertyReader("N", "[age]", new ValueExtractor("id:", ";"), null).readRawValue(row, COLUMNS));
	}

	@Test
	public void renamingColumnsKeepsPatternsWhenSeveralColumnsAreRemoved() {
		Map<String, Integer> renamed = new HashMap<String, Integer>();
		renamed.put("name", 0);
		renamed.put("removed", null);
		renamed.put("dropped", null);
		// first, at index 0, takes the new name mapped to index 0. age has no new name and keeps
		// its own, even though two removed columns map to null.
		assertEquals("[name] [age]", PatternUtil.applyNewColumnNames(COLUMNS, renamed, "[first] [age]"));
	}

	@Test
	public void validatorsConvertValuesUnlessIgnored() {
		assertEquals(31, age.process(new StringRow(1, "Ann", "Lee", "31"), COLUMNS, null));
		IStringRow wrong = new StringRow(2, "Bob", "Ray", "old");
		try {
			age.process(wrong, COLUMNS, null);
			fail();
		} catch (WrongFormatException e) {
			// expected
		}
		Multimap<Integer, String> ignored = HashMultimap.create();
		ignored.put(2, "AGE");
		// Row 2's AGE is listed as ignored, so the bad value gives null instead of an exception.
		assertNull(age.process(wrong, COLUMNS, ignored));
	}

	@Test
	public void wrongValuesAreIgnoredAndDuplicatedRowsRemoved() {
		ReaderMap readers = new ReaderMap();
		readers.put(age);
		List<IStringRow> rows = Arrays.<IStringRow> asList(new StringRow(1, "Ann", "Lee", "31"),
				new StringRow(2, "Bob", "Ray", "old"), new StringRow(3, "Ann", "Lee", "31"));
		ImportErrorManager manager = new ImportErrorManager(rows, new RowValidator(readers, COLUMNS));
		for (IStringRow row : rows) {
			manager.validate(row);
		}
		assertEquals(ImportError.Type.WRONG_VALUE, manager.getErrors().get(2).iterator().next().getType());
		// Row 3 repeats row 1 and is reported as duplicated; row 1, seen first, is not.
		assertEquals(ImportError.Type.DUPLICATED_DATA, manager.getErrors().get(3).iterator().next().getType());

		manager.applyDefaultFixes(null);
		assertNull(rows.get(1).get(2));
		// The default corrections empty the bad age of row 2 and remove row 3 only.
		assertEquals(Arrays.asList(3), Arrays.asList(manager.getRemovedRows().toArray()));
	}
}
