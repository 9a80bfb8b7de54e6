/*
 * Drives the table editor the way a user does. Before each test a fresh project is created in a
 * temporary folder, the people data set is saved into it, and the data set is opened from the
 * navigator. After each test the project is closed again. Tests act through workbench commands,
 * the table's actions and the filter menu, and read results back from the data provider, the
 * selection layer, status line items and dialog texts. Work that opens a dialog starts through
 * UI.async and then waits for the shell, while later effects are polled with waitUntil.
 */
package pl.edu.agh.cast.tests.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static pl.edu.agh.cast.tests.Widgets.all;
import static pl.edu.agh.cast.tests.Widgets.button;
import static pl.edu.agh.cast.tests.Widgets.execute;
import static pl.edu.agh.cast.tests.Widgets.page;
import static pl.edu.agh.cast.tests.Widgets.select;
import static pl.edu.agh.cast.tests.Widgets.service;
import static pl.edu.agh.cast.tests.Widgets.waitUntil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.StatusLineContributionItem;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.nebula.widgets.nattable.resize.command.ColumnResizeCommand;
import org.eclipse.nebula.widgets.nattable.selection.SelectionLayer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.part.PageBookView;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.edu.agh.cast.CoreServiceLocator;
import pl.edu.agh.cast.data.model.DataSetDescriptor;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.projection.summary.IntegerSumSummaryComputer;
import pl.edu.agh.cast.table.editor.TablePerspective;
import pl.edu.agh.cast.table.editor.ui.TableEditor;
import pl.edu.agh.cast.tests.UI;
import pl.edu.agh.cast.tests.Widgets;
import pl.edu.agh.cast.type.ui.TypeCombo;
import pl.edu.agh.cast.ui.common.widget.TreeCombo;
import pl.edu.agh.cast.ui.nat.table.action.AutoResizeColumnsAction;
import pl.edu.agh.cast.ui.nat.table.action.ChangeCustomPropertyValidatorAction;
import pl.edu.agh.cast.ui.nat.table.action.ChangeSummaryComputerAction;
import pl.edu.agh.cast.ui.nat.table.action.ClearAllFiltersAction;
import pl.edu.agh.cast.ui.nat.table.action.FilterBySelectionAction;
import pl.edu.agh.cast.ui.nat.table.action.HideEmptyColumnsAction;
import pl.edu.agh.cast.ui.nat.table.contribution.HideShowColumnAction;
import pl.edu.agh.cast.ui.nat.table.extension.property.PropertyContainerTableControl;
import pl.edu.agh.cast.ui.nat.table.extension.property.filter.ColumnFilter;
import pl.edu.agh.cast.ui.nat.table.extension.property.filter.ColumnFilterMenu;
import pl.edu.agh.cast.ui.swt.table.SwtTableWithViewChangerComposite;

/**
 * The table editor as a user runs it: a project with the people data set,
 * opened in the table editor from the navigator.
 */
public class TableEditorTest {

	/**
	 * Common prefix of the table plug-in's command ids and property tab id; the trailing dot lets
	 * callers append a bare suffix such as "open" or "toggleFilters".
	 */
	private static final String TABLE = "pl.edu.agh.cast.table.editor."; //$NON-NLS-1$

	/**
	 * Gives each test its own empty folder, used as the root of the test project in openPeople.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Set in openPeople; projectionIsKeptWhenTheEditorIsOpenedAgain replaces it after closing and
	 * reopening the editor, so helpers always act on the current editor.
	 */
	private TableEditor editor;

	@Before
	public void openPeople() throws Exception {
		// The data set must be saved before the navigator is searched, because openFromNavigator
		// looks it up by name among the project's children.
		UI.run(() -> {
			PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell().forceActive();
			service().openNewProject("tabletest", Path.fromOSString(tmp.getRoot().getPath())); //$NON-NLS-1$
			CoreServiceLocator.getPersistenceProvider().saveDataSet(People.dataSet("people"), null); //$NON-NLS-1$
			return null;
		});
		// Opening from the navigator needs an active window, which can still be null right after
		// the shell is forced active, so this polls until one exists.
		waitUntil(() -> UI.run(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null));
		editor = openFromNavigator("people"); //$NON-NLS-1$
	}

	@After
	public void closeProject() throws Exception {
		// Closes any dialog a failed test left open before the project is closed.
		Widgets.closeDialogs();
		UI.run(() -> {
			// findView returns null when the properties view is not shown, so it is hidden only
			// when present; the next test then does not start with it open.
			if (page().findView(IPageLayout.ID_PROP_SHEET) != null) {
				page().hideView(page().findView(IPageLayout.ID_PROP_SHEET));
			}
			return service().closeProject(service().getActiveProject());
		});
	}

	@Test
	public void opensInTheTablePerspectiveAndCopiesAllRowsFromTheEditMenu() throws Exception {
		// Opening the editor switches to the table perspective, and the status line counts all
		// five rows of the data set.
		assertEquals(TablePerspective.ID, UI.run(() -> page().getPerspective().getId()));
		assertEquals("Rows: 5", status("AllRows")); //$NON-NLS-1$ //$NON-NLS-2$
		UI.run(() -> execute("org.eclipse.ui.edit.selectAll")); //$NON-NLS-1$
		assertEquals("Selected rows: 5", status("SelectionStatus")); //$NON-NLS-1$ //$NON-NLS-2$
		String copied = UI.run(() -> {
			execute("org.eclipse.ui.edit.copy"); // as from the Edit menu: no control sent it //$NON-NLS-1$
			// The clipboard holds a native resource, so it is disposed in finally even when the
			// cast or read fails.
			Clipboard clipboard = new Clipboard(editor.getSite().getShell().getDisplay());
			try {
				return (String) clipboard.getContents(TextTransfer.getInstance());
			} finally {
				clipboard.dispose();
			}
		});
		// The copied text is the failure message, so a miss shows what was actually copied.
		assertTrue(copied, copied.contains("Bob") && copied.contains("Gdansk")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void columnsAreHiddenShownAgainAndResized() throws Exception {
		UI.run(() -> {
			// Hiding City makes the toggle-show-hidden command enabled; executing it then shows
			// hidden columns again, which isColumnHidden confirms.
			new HideShowColumnAction(table(), column("City")).run(); //$NON-NLS-1$
			assertTrue(commandService().getCommand(TABLE + "toggle-show-hidden").isEnabled()); //$NON-NLS-1$
			execute(TABLE + "toggle-show-hidden"); //$NON-NLS-1$
			assertFalse(table().isColumnHidden());
			// After the toggle only Remark ends up hidden, so the projection's hidden set is
			// exactly that one column and no longer holds City.
			HideEmptyColumnsAction.hideEmptyColumns(table());
			assertEquals(Collections.singleton(column("Remark")), //$NON-NLS-1$
					editor.getProjection().getHiddenColumns());
			// The resize command takes a grid position that is the data column index plus one, the
			// same offset filterMenu passes; Born is narrowed to 10 so that the auto resize must
			// widen it past 100.
			table().getTable().doCommand(new ColumnResizeCommand(table().getTable(), column("Born") + 1, 10)); //$NON-NLS-1$
			new AutoResizeColumnsAction(table()).run();
			assertTrue(table().getBodyLayerStack().getBodyDataLayer().getColumnWidthByPosition(column("Born")) > 100); //$NON-NLS-1$
			return null;
		});
	}

	@Test
	public void typeComboOfTheToolbarShowsTheTypeAndGeneratesItsProjection() throws Exception {
		UI.run(() -> {
			new HideShowColumnAction(table(), column("City")).run(); //$NON-NLS-1$
			// The first TypeCombo in the window is the toolbar's; its selected item shows the
			// element type with its row count of 5.
			TreeCombo type = all(editor.getSite().getWorkbenchWindow().getShell(), TypeCombo.class).get(0).getCombo();
			assertEquals("Imported element [5]", type.getSelectedItem().getText()); //$NON-NLS-1$
			type.select(type.getAllItems()[0]);
			// Selection listeners are notified by hand after select. Regenerating the projection
			// for the chosen type clears City's hidden state.
			type.notifyListeners(SWT.Selection, new Event());
			assertFalse(table().isColumnHidden());
			return null;
		});
	}

	@Test
	public void addedFilterKeepsTheMatchingRowsAndRefusesAnUnparsableValue() throws Exception {
		// Shows the filter row, so the filter menu has a column to act on.
		UI.run(() -> execute(TABLE + "toggleFilters")); //$NON-NLS-1$
		Menu menu = filterMenu("Age"); //$NON-NLS-1$
		// The menu item opens a dialog, so it runs asynchronously and the test waits for the
		// dialog shell by its title.
		UI.async(() -> select(item(menu, "Add filter..."))); //$NON-NLS-1$
		Shell dialog = UI.waitForShell("Age - Set filter"); //$NON-NLS-1$
		Button ok = UI.run(() -> {
			check(button(dialog, "Greater than")); //$NON-NLS-1$
			// "abc" cannot be parsed as an Age value, so OK stays disabled; "30" makes it enabled,
			// possibly later, hence the wait before pressing it.
			all(dialog, Combo.class).get(0).setText("abc"); //$NON-NLS-1$
			assertFalse(button(dialog, "OK").isEnabled()); //$NON-NLS-1$
			all(dialog, Combo.class).get(0).setText("30"); //$NON-NLS-1$
			return button(dialog, "OK"); //$NON-NLS-1$
		});
		waitUntil(() -> UI.run(() -> ok.isEnabled()));
		UI.run(() -> select(ok));
		// the menu applies the filter in a background job
		waitUntil(() -> UI.run(() -> names().size() < 5));
		// Only Bob and Eve are older than 30, leaving two rows in the table and in the status
		// line.
		assertEquals(Arrays.asList("Bob", "Eve"), UI.run(() -> names())); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("Rows: 2", status("AllRows")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void filtersBySelectionInAlternativeRowsAndClearsThemAll() throws Exception {
		UI.run(() -> {
			execute(TABLE + "toggleFilters"); //$NON-NLS-1$
			// Row indexes count rows as currently shown. Row 1 is Bob, so filtering on that Name
			// cell leaves one row.
			filterBySelection("Name", 1); // Bob //$NON-NLS-1$
			assertEquals(Arrays.asList("Bob"), names()); //$NON-NLS-1$
			// A row added as alternative widens the result instead of narrowing it: Bob from the
			// first row plus Eve matched by Warsaw gives two rows.
			select(item(filterMenu("Name"), "Add filter row (alternative)")); //$NON-NLS-1$ //$NON-NLS-2$
			filterBySelection("City", 0); // Warsaw, in the alternative row //$NON-NLS-1$
			assertEquals(Arrays.asList("Bob", "Eve"), names()); //$NON-NLS-1$ //$NON-NLS-2$
			new ClearAllFiltersAction(table()).run();
			assertEquals(5, names().size());
			select(item(filterMenu("Name"), "Add filter row (alternative)")); //$NON-NLS-1$ //$NON-NLS-2$
			// A filter entered after clearing still sets a condition, but switching filters off
			// brings back all five rows, so hidden filters are not applied.
			filterBySelection("Name", 3); // Dave, in the second row //$NON-NLS-1$
			execute(TABLE + "toggleFilters"); //$NON-NLS-1$
			assertEquals(5, names().size());
			return null;
		});
	}

	@Test
	public void summaryRowShowsTheChosenSummaryAndTheCustomFormatIsApplied() throws Exception {
		UI.run(() -> {
			// The summary row is shown first; the integer sum computed for Age then appears later,
			// so its value is polled.
			execute(TABLE + "toggleSummary"); //$NON-NLS-1$
			new ChangeSummaryComputerAction(table(), column("Age"), "integer-sum", "Sum").run(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			return null;
		});
		// Position 5 is the summary row, right after the five data rows; 135 is the integer sum of
		// the five ages.
		waitUntil(() -> UI.run(() -> Integer.valueOf(135).equals(table().getBodyLayerStack().getSummaryRowLayer()
				.getDataValueByPosition(column("Age"), 5)))); //$NON-NLS-1$
		// The action opens the date format dialog, so it runs asynchronously while the test waits
		// for that shell.
		UI.async(() -> new ChangeCustomPropertyValidatorAction(table(), column("Born"), //$NON-NLS-1$
				table().getContentProvider().getPropertyType(column("Born"))).run()); //$NON-NLS-1$
		Shell dialog = UI.waitForShell("Configure date format"); //$NON-NLS-1$
		UI.run(() -> {
			check(button(dialog, "Custom date and time format:")); //$NON-NLS-1$
			Text pattern = all(dialog, Text.class).get(0);
			pattern.setText("dd.MM.yyyy"); //$NON-NLS-1$
			return select(button(dialog, "OK")); //$NON-NLS-1$
		});
		// With the custom pattern dd.MM.yyyy, the label for 15 January 2020 at 08:30 drops the
		// time and gives 15.01.2020.
		assertEquals("15.01.2020", UI.run(() -> table().getContentProvider().getLabel( //$NON-NLS-1$
				People.date(2020, 1, 15, 8, 30), column("Born")))); //$NON-NLS-1$
	}

	@Test
	public void findAllSelectsTheMatchingCellsAndFindNextMovesToTheNextOne() throws Exception {
		// The search command opens the Find dialog, so it runs asynchronously.
		UI.async(() -> execute("pl.edu.agh.cast.editor.search")); //$NON-NLS-1$
		Shell find = UI.waitForShell("Find"); //$NON-NLS-1$
		UI.run(() -> {
			all(find, Combo.class).get(0).setText("krakow"); //$NON-NLS-1$
			return select(button(find, "Find all")); //$NON-NLS-1$
		});
		// The lower-case "krakow" matches two cells, so Find all selects cells in two rows. Find
		// next then narrows the selection to a single cell.
		assertTrue(UI.run(() -> texts(find).contains("Found 2 matching items"))); //$NON-NLS-1$
		assertEquals("Selected rows: 2", status("SelectionStatus")); //$NON-NLS-1$ //$NON-NLS-2$
		UI.run(() -> select(button(find, "Find next"))); //$NON-NLS-1$
		assertEquals(1, UI.run(() -> selectionLayer().getSelectedCellPositions().length).intValue());
	}

	@Test
	public void selectionIsSavedAsADataSetShownWithTheSameProjection() throws Exception {
		UI.run(() -> {
			new HideShowColumnAction(table(), column("City")).run(); //$NON-NLS-1$
			// The first call selects row 0 alone; the second has the control mask set, which adds
			// row 2 instead of replacing the selection, giving Alice and Carol.
			selectionLayer().selectRow(0, 0, false, false);
			selectionLayer().selectRow(0, 2, false, true);
			return null;
		});
		UI.async(() -> execute("pl.edu.agh.cast.editor.saveselection")); //$NON-NLS-1$
		Shell dialog = UI.waitForShell("Save data set"); //$NON-NLS-1$
		UI.run(() -> {
			all(dialog, Text.class).get(0).setText("picked"); //$NON-NLS-1$
			return select(button(dialog, "OK")); //$NON-NLS-1$
		});
		// Saving opens the new data set in its own editor; the wait ends once the active editor
		// carries the chosen title.
		waitUntil(() -> UI.run(() -> "picked".equals(page().getActiveEditor().getTitle()))); //$NON-NLS-1$
		TableEditor picked = UI.run(() -> (TableEditor) page().getActiveEditor());
		assertEquals(Arrays.asList("Alice", "Carol"), UI.run(() -> names(picked.getTableControl()))); //$NON-NLS-1$ //$NON-NLS-2$
		// The one hidden column, City, carries over to the saved data set's projection.
		assertEquals(1, UI.run(() -> picked.getProjection().getHiddenColumns().size()).intValue());
		List<String> dataSets = new ArrayList<String>();
		for (DataSetDescriptor descriptor : CoreServiceLocator.getPersistenceProvider().getDataSetDescriptors()) {
			dataSets.add(descriptor.getName());
		}
		assertTrue(dataSets.toString(), dataSets.contains("picked")); //$NON-NLS-1$
		UI.run(() -> {
			// Reactivating the first editor shows that its five rows are unchanged by the saved
			// selection.
			page().activate(editor);
			return null;
		});
		assertEquals("Rows: 5", status("AllRows")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void projectionIsKeptWhenTheEditorIsOpenedAgain() throws Exception {
		UI.run(() -> {
			new HideShowColumnAction(table(), column("City")).run(); //$NON-NLS-1$
			new ChangeSummaryComputerAction(table(), column("Age"), "integer-sum", "Sum").run(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			// The editor is closed without saving, yet the hidden column and the Sum computer must
			// come back on reopen, so the projection outlives the editor.
			return page().closeEditor(editor, false);
		});
		editor = openFromNavigator("people"); //$NON-NLS-1$
		UI.run(() -> {
			assertEquals(Collections.singleton(column("City")), editor.getProjection().getHiddenColumns()); //$NON-NLS-1$
			assertEquals(IntegerSumSummaryComputer.class, editor.getProjection().getColumns().get(column("Age")) //$NON-NLS-1$
					.getObjectSummaryComputer().getClass());
			return null;
		});
	}

	@Test
	public void propertiesViewShowsTheTableViewAndTheDataSetSummary() throws Exception {
		PageBookView properties = UI.run(() -> {
			// The editor is activated after the view is shown, so the properties view shows the
			// editor's pages.
			PageBookView view = (PageBookView) page().showView(IPageLayout.ID_PROP_SHEET);
			page().activate(editor);
			return view;
		});
		assertTrue(UI.run(() -> texts((Composite) properties.getCurrentPage().getControl()))
				.contains("Imported data set")); //$NON-NLS-1$
		// Switching to the summary tab makes the data set's name appear among the page's texts.
		UI.run(() -> {
			((TabbedPropertySheetPage) properties.getCurrentPage()).setSelectedTab(TABLE + "tab.summary"); //$NON-NLS-1$
			return null;
		});
		assertTrue(UI.run(() -> texts((Composite) properties.getCurrentPage().getControl())).contains("people")); //$NON-NLS-1$
	}

	@Test
	public void projectionChooserFillsTheTableWithTheChosenType() throws Exception {
		UI.run(() -> {
			// A throwaway child shell hosts the composite; disposing it in finally also removes
			// the composite if an assertion fails.
			Shell shell = new Shell(editor.getSite().getShell());
			try {
				SwtTableWithViewChangerComposite composite = new SwtTableWithViewChangerComposite(shell, SWT.NONE);
				composite.setInputData(editor.getDataSet(), 10);
				assertEquals(5, all(composite, Table.class).get(0).getItemCount());
				assertEquals("Imported element [5]", //$NON-NLS-1$
						all(composite, TypeCombo.class).get(0).getCombo().getSelectedItem().getText());
				composite.dispose();
			} finally {
				shell.dispose();
			}
			return null;
		});
	}

	/**
	 * Selects the data set in the navigator and runs the navigator's Open in Table.
	 */
	private static TableEditor openFromNavigator(String name) throws Exception {
		// Data sets are the children of the first top-level tree item. If none matches the name,
		// nothing is selected and the open command has no data set.
		return UI.run(() -> {
			IViewPart navigator = page().showView("pl.edu.agh.cast.ui.navigator.view"); //$NON-NLS-1$
			TreeViewer viewer = (TreeViewer) navigator.getSite().getSelectionProvider();
			viewer.expandAll();
			for (TreeItem item : viewer.getTree().getItem(0).getItems()) {
				if (name.equals(item.getText())) {
					viewer.setSelection(new StructuredSelection(item.getData()));
				}
			}
			// Activating the navigator makes the open command run against its selection; the
			// editor it opens becomes the active one that is returned.
			page().activate(navigator);
			execute(TABLE + "open"); //$NON-NLS-1$
			return (TableEditor) page().getActiveEditor();
		});
	}

	/**
	 * The menu that the icon of the column's filter cell opens.
	 */
	private Menu filterMenu(String column) throws Exception {
		// Builds a filter menu for the column at filter row 1, grid position column plus one, with
		// an empty ColumnFilter. Its private "menu" field is read reflectively to reach the SWT
		// menu, so renaming that field breaks this helper.
		return UI.run(() -> {
			ColumnFilterMenu menu = new ColumnFilterMenu(table().getTable(), table().getContentProvider()
					.getPropertyType(column(column)), new ColumnFilter(), column(column) + 1, 1);
			Field field = ColumnFilterMenu.class.getDeclaredField("menu"); //$NON-NLS-1$
			field.setAccessible(true);
			return (Menu) field.get(menu);
		});
	}

	/**
	 * Matches the item's exact text, mnemonics and ellipsis included; a missing item fails the
	 * test.
	 */
	private static MenuItem item(Menu menu, String text) {
		for (MenuItem item : menu.getItems()) {
			if (text.equals(item.getText())) {
				return item;
			}
		}
		throw new AssertionError("No menu item " + text); //$NON-NLS-1$
	}

	/**
	 * Selecting the cell replaces the current selection. The enabled check makes an unusable
	 * action fail the test rather than silently doing nothing.
	 */
	private void filterBySelection(String column, int row) {
		selectionLayer().selectCell(column(column), row, false, false);
		FilterBySelectionAction action = new FilterBySelectionAction(table());
		assertTrue(action.isEnabled());
		action.run();
	}

	private PropertyContainerTableControl<IElement> table() {
		return editor.getTableControl();
	}

	private SelectionLayer selectionLayer() {
		return table().getBodyLayerStack().getSelectionLayer();
	}

	/**
	 * Returns the column's index in the content provider, found by linear search over captions; an
	 * unknown caption fails the test.
	 */
	private int column(String caption) {
		for (int i = 0; i < table().getContentProvider().getColumnCount(); i++) {
			if (caption.equals(table().getContentProvider().getColumnCaption(i))) {
				return i;
			}
		}
		throw new AssertionError("No column " + caption); //$NON-NLS-1$
	}

	private List<String> names() {
		return names(table());
	}

	/**
	 * Reads the NAME property of each row the data provider holds, so filtered-out rows are not
	 * listed.
	 */
	private static List<String> names(PropertyContainerTableControl<IElement> table) {
		List<String> names = new ArrayList<String>();
		for (int row = 0; row < table.getDataProvider().getRowCount(); row++) {
			names.add((String) table.getDataProvider().getRowObject(row).getPropertyValue("NAME")); //$NON-NLS-1$
		}
		return names;
	}

	private String status(String item) throws Exception {
		return UI.run(() -> ((StatusLineContributionItem) editor.getEditorSite().getActionBars()
				.getStatusLineManager().find(item)).getText());
	}

	/**
	 * Collects the texts of all Label and Text controls under the parent; other kinds of control
	 * are skipped.
	 */
	private static List<String> texts(Composite parent) {
		List<String> texts = new ArrayList<String>();
		for (Control control : all(parent, Control.class)) {
			if (control instanceof Label) {
				texts.add(((Label) control).getText());
			} else if (control instanceof Text) {
				texts.add(((Text) control).getText());
			}
		}
		return texts;
	}

	/**
	 * Checks a radio button, as a click does.
	 */
	private static void check(Button radio) {
		// setSelection alone changes the state without notifying listeners, so the selection event
		// is sent afterwards, as a real click would.
		radio.setSelection(true);
		select(radio);
	}

	private static ICommandService commandService() {
		return PlatformUI.getWorkbench().getService(ICommandService.class);
	}
}
