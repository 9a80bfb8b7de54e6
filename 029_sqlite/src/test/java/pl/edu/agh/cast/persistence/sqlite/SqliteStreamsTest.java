/*
 * Tests the SQLite persistence backend as StreamsInitializer opens it on a data file in a
 * temporary folder. Before each test, openDataSource opens the file, creates the Rows table and
 * writes four rows: (a, 1), (b, 2), (b, 3) and (c, null). After each test, closeDataSource closes
 * the connector manager. The helpers write and names go through the factory's writers and readers.
 * names returns the Name column in the order the reader gives the rows, so the assertions compare
 * lists of names. The tests cover filtering and grouping, updating and removing, commit and
 * rollback (including table creation), a scope that fails to connect, the round trip of every
 * AttributeType, and reopening an existing or missing file.
 */
package pl.edu.agh.cast.persistence.sqlite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.edu.agh.cast.persistence.core.AttributeSet;
import pl.edu.agh.cast.persistence.core.DataAccessException;
import pl.edu.agh.cast.persistence.core.config.AttributeInfo;
import pl.edu.agh.cast.persistence.core.config.AttributeSetInfo;
import pl.edu.agh.cast.persistence.core.config.AttributeType;
import pl.edu.agh.cast.persistence.core.filters.IFilter;
import pl.edu.agh.cast.persistence.core.filters.IFilters;
import pl.edu.agh.cast.persistence.core.group.IGroup;
import pl.edu.agh.cast.persistence.core.group.IGroups;
import pl.edu.agh.cast.persistence.core.streams.IAttributeSetReader;
import pl.edu.agh.cast.persistence.core.streams.IAttributeSetRemover;
import pl.edu.agh.cast.persistence.core.streams.IAttributeSetStreamFactory;
import pl.edu.agh.cast.persistence.core.streams.IAttributeSetWriter;
import pl.edu.agh.cast.persistence.core.streams.StreamsInitializer;
import pl.edu.agh.cast.persistence.core.streams.TransactionScope;
import pl.edu.agh.cast.persistence.core.utils.TypeConverter;
import pl.edu.agh.cast.tests.TestRegistry;
import pl.edu.agh.cast.util.UUID;

/**
 * The SQLite backend as StreamsInitializer loads it: filters and groups, transactions and the
 * mapping of attribute types.
 */
public class SqliteStreamsTest {

	/**
	 * Columns are addressed by position everywhere in this class: index 0 is the TEXT column Name
	 * and index 1 is the INT column Number. The boolean flag differs between them: true for Name,
	 * false for Number.
	 */
	private static final AttributeSetInfo ROWS = new AttributeSetInfo("Rows", //$NON-NLS-1$
			new AttributeInfo("Name", AttributeType.TEXT, true), new AttributeInfo("Number", AttributeType.INT, false)); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * JUnit gives each test a fresh folder and deletes it afterwards, so every test starts from a
	 * new, empty data file.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Kept so existingDataFileIsOpenedAndMissingOneIsNotCreated can reopen the same file.
	 */
	private File file;
	private StreamsInitializer streams;
	private IAttributeSetStreamFactory factory;
	private IFilters filters;
	private IGroups groups;

	@Before
	public void openDataSource() {
		TestRegistry.load("014_core", "029_sqlite"); //$NON-NLS-1$ //$NON-NLS-2$
		file = new File(folder.getRoot(), "test.data"); //$NON-NLS-1$
		streams = new StreamsInitializer();
		// The file does not exist yet, so open with true creates it and returns true. On the file
		// that already exists, the same call returns false but still opens it.
		assertTrue(streams.open(file.getPath(), true));
		factory = streams.getAttributeSetStreamFactory();
		filters = streams.getFilters();
		groups = streams.getGroups();
		// Creates the Rows table, which the write call below needs. The rollback test shows that
		// prepare creates a table, since rolling it back removes the table again.
		streams.getDataSourceManager().prepare(Collections.singletonList(ROWS));
		// Name "b" appears twice so that grouping can collapse rows. Number is null for "c", so no
		// Number filter ever matches that row.
		write(ROWS, new Object[] { "a", 1 }, new Object[] { "b", 2 }, new Object[] { "b", 3 }, new Object[] { "c", null }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	@After
	public void closeDataSource() {
		// Runs after every test, even a failed one, so each test's connection is released before
		// its folder is deleted.
		streams.getDataSourceConnectorManager().close(true);
	}

	@Test
	public void filtersAndGroupsSelectRows() {
		// With no filter and no grouping, all four rows come back in the order they were written.
		assertEquals(Arrays.asList("a", "b", "b", "c"), names(filters.none(), groups.none())); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		// An equals filter with several values matches any one of them. The result follows table
		// order (a, c), not argument order (c, a).
		assertEquals(Arrays.asList("a", "c"), names(filters.equals("Name", "c", "a"), groups.none())); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		// An equals filter with no values matches no row at all, not every row.
		assertEquals(Collections.emptyList(), names(filters.equals("Name", new Object[0]), groups.none())); //$NON-NLS-1$
		// The group may be null, which acts like groups.none(). The and filter requires both
		// conditions, so only the row (b, 3) is left.
		assertEquals(Arrays.asList("b"), names(filters.and(filters.equals("Name", "b"), filters.equals("Number", 3)), null)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		// Grouping by Name collapses the two b rows into one, giving three rows.
		assertEquals(Arrays.asList("a", "b", "c"), names(filters.none(), groups.groupBy(Arrays.asList("Name")))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		// in keeps the rows whose Name occurs among the Name values of the Rows rows with Number
		// 2. That value is "b", so both b rows come back, including (b, 3).
		assertEquals(Arrays.asList("b", "b"), //$NON-NLS-1$ //$NON-NLS-2$
				names(filters.in("Name", "Rows", "Name", filters.equals("Number", 2)), groups.none())); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		IAttributeSetReader reader = factory.createAttributeSetReader(ROWS, filters.equals("Name", "b"), groups.none()); //$NON-NLS-1$ //$NON-NLS-2$
		// count gives the number of matching rows without reading them: 2 for Name "b".
		assertEquals(2, reader.count());
		reader.close();
	}

	@Test
	public void updaterAndRemoverChangeMatchedRowsOnly() {
		// Only rows with Number 2 are rewritten, so (b, 2) becomes (z, 2). The new row sets Number
		// to 2 again.
		IAttributeSetWriter updater = factory.createAttributeSetUpdater(ROWS, filters.equals("Number", 2)); //$NON-NLS-1$
		AttributeSet row = ROWS.prepareAttributeSet();
		row.getAttribute(0).setValue("z"); //$NON-NLS-1$
		row.getAttribute(1).setValue(2);
		updater.write(row);
		updater.close();
		IAttributeSetRemover remover = factory.createAttributeSetRemover(ROWS);
		// Removes a and c. The updated row keeps its position before (b, 3), which gives the
		// expected list z, b.
		remover.remove(filters.equals("Name", "a", "c")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		remover.close();
		assertEquals(Arrays.asList("z", "b"), names(filters.none(), groups.none())); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void rollbackLeavesNothingAndCommitKeepsAll() {
		AttributeSetInfo other = new AttributeSetInfo("Other", new AttributeInfo("Name", AttributeType.TEXT, true)); //$NON-NLS-1$ //$NON-NLS-2$
		TransactionScope scope = new TransactionScope(streams.getDataSourceConnectorManager());
		scope.beginTransaction();
		// Called inside the open transaction, so creating the Other table is part of what rollback
		// undoes.
		streams.getDataSourceManager().prepare(Collections.singletonList(other));
		write(other, new Object[] { "x" }); //$NON-NLS-1$
		write(ROWS, new Object[] { "x", 9 }); //$NON-NLS-1$
		// Reads inside the transaction see the uncommitted row: 4 + 1 = 5.
		assertEquals(5, names(filters.none(), groups.none()).size());
		scope.rollbackTransaction();
		// Rollback drops the new Rows row as well as the Other table.
		assertEquals(4, names(filters.none(), groups.none()).size());
		try {
			// Reading the rolled-back table must throw DataAccessException. If it does not, the
			// AssertionError below is not caught by that catch, and the test fails.
			factory.createAttributeSetReader(other, filters.none(), groups.none()).read(other.prepareAttributeSet());
			throw new AssertionError("the rolled back table is still there"); //$NON-NLS-1$
		} catch (DataAccessException e) {
			// expected: no such table
		}
		// The same scope can begin a new transaction after a rollback. The row written in it stays
		// after the commit.
		scope.beginTransaction();
		write(ROWS, new Object[] { "x", 9 }); //$NON-NLS-1$
		scope.commitTransaction();
		assertEquals(5, names(filters.none(), groups.none()).size());
	}

	@Test
	public void aScopeThatCannotConnectLeavesTheThreadFreeForTheNextOne() {
		SqliteConnectorManager unreachable = new SqliteConnectorManager();
		// The folder "missing" does not exist, so this manager has no place to open its data file.
		unreachable.initialize(new File(folder.getRoot(), "missing/test.data").getPath()); //$NON-NLS-1$
		try {
			// beginTransaction fails here with DataAccessException.
			new TransactionScope(unreachable).beginTransaction();
			throw new AssertionError("a connection to a missing folder was opened"); //$NON-NLS-1$
		} catch (DataAccessException e) {
			// expected: the data file cannot be opened
		}
		// A new scope on the working manager, on the same thread, must still begin and commit.
		// This shows the failed scope left no open transaction state behind.
		TransactionScope scope = new TransactionScope(streams.getDataSourceConnectorManager());
		scope.beginTransaction();
		write(ROWS, new Object[] { "x", 9 }); //$NON-NLS-1$
		scope.commitTransaction();
		assertEquals(5, names(filters.none(), groups.none()).size());
	}

	@Test
	public void attributeTypesReadBackAsWritten() {
		AttributeType[] types = AttributeType.values();
		List<AttributeInfo> infos = new ArrayList<AttributeInfo>();
		// One column per AttributeType, named after the type, in enum order.
		for (AttributeType type : types) {
			infos.add(new AttributeInfo(type.name(), type, false));
		}
		AttributeSetInfo all = new AttributeSetInfo("All", infos); //$NON-NLS-1$
		streams.getDataSourceManager().prepare(Collections.singletonList(all));
		// Value i goes to the column of types[i], so this array follows the enum's declaration
		// order. The test probes several cases: a Date with milliseconds, a BigDecimal with
		// trailing zeros and array elements that hold commas and backslashes, all of which must
		// read back equal.
		Object[] values = { true, new Date(1234567890123L), UUID.randomUUID(), 42, "text", new BigDecimal("12.3400"), //$NON-NLS-1$ //$NON-NLS-2$
				new byte[] { 1, -2 }, new String[] { "a,b", "c\\", "d\\,e" }, 0.25 }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		AttributeSet row = all.prepareAttributeSet();
		TypeConverter converter = streams.getTypeConverter();
		for (int i = 0; i < values.length; i++) {
			// The values go through the TypeConverter rather than a direct setValue, so each one
			// is stored in its attribute's type.
			converter.setValue(values[i], row.getAttribute(i));
		}
		IAttributeSetWriter writer = factory.createAttributeSetWriter(all);
		writer.write(row);
		// A freshly prepared set writes a second row in which every column is null.
		writer.write(all.prepareAttributeSet());
		writer.close();
		IAttributeSetReader reader = factory.createAttributeSetReader(all, filters.none(), groups.none());
		AttributeSet read = all.prepareAttributeSet();
		assertTrue(reader.read(read));
		for (int i = 0; i < values.length; i++) {
			// Each value is wrapped in a one-element array so byte[] and String[] compare by
			// content while the other values compare by equals. The type name serves as the
			// failure message.
			assertArrayEquals(types[i].name(), new Object[] { values[i] }, new Object[] { read.getAttribute(i).getValue() });
		}
		// Copied before the next read, because read fills the same AttributeSet again and
		// overwrites its values.
		AttributeSet readBack = new AttributeSet(read);
		assertTrue(reader.read(read));
		for (int i = 0; i < values.length; i++) {
			assertNull(read.getAttribute(i).getValue());
		}
		// Only two rows were written, so a third read returns false.
		assertFalse(reader.read(read));
		reader.close();
		// A set as read gives it, with a String[] for TEXT_ARRAY, is written back the same way.
		writer = factory.createAttributeSetWriter(all);
		// Writes the copy as read, without the converter, as a third row.
		writer.write(readBack);
		writer.close();
		reader = factory.createAttributeSetReader(all, filters.none(), groups.none());
		// The && chain stops at the first false, so all three rows must exist. After it, read
		// holds the third row, the one just written back.
		assertTrue(reader.read(read) && reader.read(read) && reader.read(read));
		for (int i = 0; i < values.length; i++) {
			assertArrayEquals(types[i].name(), new Object[] { values[i] }, new Object[] { read.getAttribute(i).getValue() });
		}
		reader.close();
	}

	@Test
	public void existingDataFileIsOpenedAndMissingOneIsNotCreated() {
		StreamsInitializer reopened = new StreamsInitializer();
		// Opening a file that already exists returns false but still sets the file path.
		assertFalse(reopened.open(file.getPath(), true));
		assertEquals(file.getPath(), reopened.getFilePath());
		File missing = new File(folder.getRoot(), "missing.data"); //$NON-NLS-1$
		// With false, a missing file is not opened. The failed open also clears the path and
		// groups left from the previous open, and no file is created.
		assertFalse(reopened.open(missing.getPath(), false));
		assertNull(reopened.getFilePath());
		assertNull(reopened.getGroups());
		assertFalse(missing.exists());
	}

	private void write(AttributeSetInfo info, Object[]... rows) {
		// Uses one writer per call and closes it after the last row. Values are set by position
		// with plain setValue, with no converter.
		IAttributeSetWriter writer = factory.createAttributeSetWriter(info);
		for (Object[] values : rows) {
			AttributeSet row = info.prepareAttributeSet();
			for (int i = 0; i < values.length; i++) {
				row.getAttribute(i).setValue(values[i]);
			}
			writer.write(row);
		}
		writer.close();
	}

	private List<String> names(IFilter filter, IGroup group) {
		List<String> names = new ArrayList<String>();
		// Reads Rows with the given filter and group. One AttributeSet is reused for each row, and
		// column 0 is collected from it.
		IAttributeSetReader reader = factory.createAttributeSetReader(ROWS, filter, group);
		AttributeSet row = ROWS.prepareAttributeSet();
		while (reader.read(row)) {
			names.add((String) row.getAttribute(0).getValue());
		}
		reader.close();
		return names;
	}
}
