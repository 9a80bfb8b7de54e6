/*
 * Drives SwtTableComposite against a small projection. setUp registers a text property NAME and an
 * integer property N, builds the rows ("ten", 10) and ("nine", 9), and makes a projection with one
 * column for each; every test feeds these to a table on a fresh shell. Visibility is checked
 * through both the SWT column width and the projection column's hidden flag, and sorting through
 * the row order and the table's sort direction.
 */
package pl.edu.agh.cast.ui.swt.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import pl.edu.agh.cast.data.model.projection.ColumnProjection;
import pl.edu.agh.cast.data.model.projection.PropertyContainerProjection;
import pl.edu.agh.cast.data.model.projection.PropertyPath;
import pl.edu.agh.cast.data.model.property.IPropertyContainer;
import pl.edu.agh.cast.data.model.property.MetaProperty;
import pl.edu.agh.cast.data.model.property.MetaPropertyManager;
import pl.edu.agh.cast.data.model.property.PropertyContainer;
import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.IntegerPropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.TextPropertyType;
import pl.edu.agh.cast.data.model.property.validator.IntegerPropertyValidator;
import pl.edu.agh.cast.data.model.property.validator.TextPropertyValidator;
import pl.edu.agh.cast.ui.swt.table.command.ShowHideColumnAction;

/**
 * The SWT table: hiding and showing columns, and sorting by a column (needs a display: Xvfb).
 */
public class SwtTableCompositeTest {

	private Shell shell;

	private PropertyContainerProjection projection;

	private List<IPropertyContainer> rows;

	@Before
	public void setUp() {
		shell = new Shell(Display.getDefault());
		MetaPropertyManager mpm = new MetaPropertyManager();
		mpm.registerMetaProperty(MetaProperty.builder().name("NAME").type(PropertyType.forType(TextPropertyType.class)).build());
		mpm.registerMetaProperty(MetaProperty.builder().name("N").type(PropertyType.forType(IntegerPropertyType.class)).build());
		rows = new ArrayList<>();
		for (Object[] values : new Object[][] { { "ten", 10 }, { "nine", 9 } }) {
			PropertyContainer row = new PropertyContainer(mpm);
			row.setPropertyValue("NAME", values[0]);
			row.setPropertyValue("N", values[1]);
			rows.add(row);
		}
		projection = new PropertyContainerProjection("p", "p", new ArrayList<>(Arrays.asList(
				new ColumnProjection(new PropertyPath("NAME"), "Name", new TextPropertyValidator()),
				new ColumnProjection(new PropertyPath("N"), "N", new IntegerPropertyValidator()))));
	}

	@After
	public void tearDown() {
		shell.dispose();
	}

	@Test
	public void hiddenColumnIsShownAgain() {
		SwtTableComposite table = new SwtTableComposite(shell, false, true);
		table.setInputData(projection, rows, 0);

		// With this constructor the projection's column 0 is SWT column 0, unlike the table in the
		// third test.
		table.hideColumn(0);
		assertEquals(0, table.getSwtTable().getColumn(0).getWidth());
		assertTrue(projection.getColumns().get(0).isHidden());
		assertEquals(1, table.getShowedColumnsCount());

		table.showColumn(0);
		assertTrue(table.getSwtTable().getColumn(0).getWidth() > 0);
		assertFalse(projection.getColumns().get(0).isHidden());
	}

	@Test
	public void lastShownColumnCannotBeHidden() {
		SwtTableComposite table = new SwtTableComposite(shell, false, true);
		table.setInputData(projection, rows, 0);
		// After this only column 1 is shown, so the action below runs into the one-column limit.
		table.hideColumn(0);

		ShowHideColumnAction action = new ShowHideColumnAction(table, 1, "N");
		// Unchecking mimics the user clearing the menu check box before run is called. The action
		// then re-checks itself and warns instead of hiding the column.
		action.setChecked(false);
		action.run();

		assertTrue(action.isChecked());
		assertTrue(table.getSwtTable().getColumn(1).getWidth() > 0);
		assertFalse(projection.getColumns().get(1).isHidden());
	}

	@Test
	public void columnHiddenInProjectionIsHiddenWithoutDefaultMenu() {
		projection.getColumns().get(0).setHidden(true);
		// With this constructor SWT column 0 is not the projection's column 0: the hidden first
		// projection column appears as SWT column 1, with width 0.
		SwtTableComposite table = new SwtTableComposite(shell, true, false);
		table.setInputData(projection, rows, 0);

		assertEquals(0, table.getSwtTable().getColumn(1).getWidth());
		// showAllColumns also restores a column that was already hidden in the projection before
		// the table was built.
		table.showAllColumns();
		assertTrue(table.getSwtTable().getColumn(1).getWidth() > 0);
	}

	@Test
	public void columnSelectionSortsByValueThenReverses() {
		SwtTableComposite table = new SwtTableComposite(shell, false, true);
		table.setInputData(projection, rows, 0);

		// Selecting a column header sorts by that column. N holds integers, so they are compared
		// as numbers and 9 comes before 10, whereas compared as text "10" would come before "9".
		table.getSwtTable().getColumn(1).notifyListeners(SWT.Selection, new Event());
		assertEquals("9", table.getSwtTable().getItem(0).getText(1));
		assertEquals(SWT.UP, table.getSwtTable().getSortDirection());

		// A second selection of the same column reverses the direction, so 10 comes first and the
		// sort indicator points down.
		table.getSwtTable().getColumn(1).notifyListeners(SWT.Selection, new Event());
		assertEquals("10", table.getSwtTable().getItem(0).getText(1));
		assertEquals(SWT.DOWN, table.getSwtTable().getSortDirection());
	}
}
