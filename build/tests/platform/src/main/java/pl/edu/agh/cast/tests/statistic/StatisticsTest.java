/*
 * Runs the statistics features against a project holding one saved data set, calls. It has three
 * elements: two in Krakow and one in Warsaw. Each test starts the statistics from the navigator,
 * the table editor, the operators command, the executor or the wizard. It chooses a group property
 * in the "Statistics" dialog and reads the resulting StatisticsEditor rows through rows(). Dialogs
 * are opened with UI.async and then found by title with UI.waitForShell. The menu test instead
 * fires SWT Show events on the navigator's popup menu to fill and read its Statistics submenu.
 */
package pl.edu.agh.cast.tests.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static pl.edu.agh.cast.tests.Widgets.all;
import static pl.edu.agh.cast.tests.Widgets.button;
import static pl.edu.agh.cast.tests.Widgets.execute;
import static pl.edu.agh.cast.tests.Widgets.page;
import static pl.edu.agh.cast.tests.Widgets.property;
import static pl.edu.agh.cast.tests.Widgets.select;
import static pl.edu.agh.cast.tests.Widgets.service;
import static pl.edu.agh.cast.tests.Widgets.waitUntil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.runtime.Path;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.dialogs.FilteredTree;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.edu.agh.cast.CoreServiceLocator;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.ct.CustomType;
import pl.edu.agh.cast.data.model.property.annotation.type.DatePropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.IntegerPropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.TextPropertyType;
import pl.edu.agh.cast.data.model.util.CustomTypeUtil;
import pl.edu.agh.cast.editor.CastEditor;
import pl.edu.agh.cast.importer.data.ImportedDataSet;
import pl.edu.agh.cast.importer.data.ImportedElement;
import pl.edu.agh.cast.statistic.editor.StatisticsChooseComposite;
import pl.edu.agh.cast.statistic.editor.StatisticsEditor;
import pl.edu.agh.cast.tests.UI;
import pl.edu.agh.cast.tests.Widgets;
import pl.edu.agh.cast.ui.common.viewer.ITreeItem;
import pl.edu.agh.cast.ui.common.widget.ImageButton;
import pl.edu.agh.cast.ui.operator.OperatorExecutor;
import pl.edu.agh.cast.ui.operator.dialog.InputParametersViewer;
import pl.edu.agh.cast.ui.operator.runconfig.OperatorRunConfiguration;
import pl.edu.agh.cast.ui.operator.runconfig.OperatorRunConfiguration.ActionFlag;

/**
 * Statistics of the navigator selection and of the table
 * editor, configured in the statistics editor, saved as a data set of the original elements; the
 * operators menu of the navigator, its run configurations and the run-operator wizard.
 */
public class StatisticsTest {

	/**
	 * Id of the value statistics operator, passed to the run command, the executor and the wizard.
	 */
	private static final String VALUES = "pl.edu.agh.cast.statistic.operator.values"; //$NON-NLS-1$

	/**
	 * Prefix of the statistics editor's command ids.
	 */
	private static final String STATISTICS = "pl.edu.agh.cast.statistic.editor."; //$NON-NLS-1$

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Replaced in setup by the instance returned from saveDataSet, so its descriptor is the
	 * persisted one.
	 */
	private ImportedDataSet calls;

	private IViewPart navigator;

	@Before
	public void project() throws Exception {
		navigator = UI.run(() -> {
			service().openNewProject("stattest", Path.fromOSString(tmp.getRoot().getPath())); //$NON-NLS-1$
			// Runs inside UI.run together with opening the project, so the data set is saved into
			// the project just opened.
			calls = (ImportedDataSet) CoreServiceLocator.getPersistenceProvider().saveDataSet(calls(), null);
			return page().showView("pl.edu.agh.cast.ui.navigator.view"); //$NON-NLS-1$
		});
	}

	@After
	public void closeProject() throws Exception {
		Widgets.closeDialogs();
		UI.run(() -> {
			// Closes all editors without saving, so no statistics or data set editor is left open
			// for the next test.
			page().closeAllEditors(false);
			return service().closeProject(service().getActiveProject());
		});
	}

	@Test
	public void navigatorSelectionShowsCountsSumsAndDatesPerChosenValue() throws Exception {
		selectInNavigator();
		// Asynchronous because the command blocks in the Statistics dialog that choose() answers.
		UI.async(() -> execute(STATISTICS + "showForNavigator")); //$NON-NLS-1$
		choose("City"); //$NON-NLS-1$
		// Krakow: 2 calls, one of them without a number of calls; Warsaw: 1 call of 5
		assertEquals("{Krakow=[2, 2, 2], Warsaw=[1, 5, 1]}", rows("CITY").toString()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void tableEditorStatisticsCountTheOpenDataSet() throws Exception {
		// Opens calls in the table editor, which becomes the active editor that showForEditor
		// works on.
		UI.run(() -> CoreServiceLocator.getEditorManager().openEditor(calls));
		UI.async(() -> execute(STATISTICS + "showForEditor")); //$NON-NLS-1$
		choose("City"); //$NON-NLS-1$
		// The same figures come out as from the navigator, since both use the same data set.
		assertEquals("{Krakow=[2, 2, 2], Warsaw=[1, 5, 1]}", rows("CITY").toString()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void configureInTheStatisticsEditorRecomputesByAnotherProperty() throws Exception {
		selectInNavigator();
		UI.async(() -> execute(STATISTICS + "showForNavigator")); //$NON-NLS-1$
		choose("City"); //$NON-NLS-1$
		rows("CITY"); //$NON-NLS-1$
		UI.async(() -> {
			// The image button of the choose composite in the statistics editor reopens the
			// configuration dialog; it reacts to MouseUp, so that event is sent directly.
			for (Control control : all(shell(), StatisticsChooseComposite.class).get(0).getChildren()) {
				if (control instanceof ImageButton) {
					control.notifyListeners(SWT.MouseUp, new Event());
				}
			}
		});
		choose("Calls"); //$NON-NLS-1$
		// Waits for three rows because the editor is rebuilt after the dialog; CALLS values 2, 5
		// and null give the keys "2", "5" and "null".
		waitUntil(() -> rows("CALLS").size() == 3); //$NON-NLS-1$
		// No SUM_CALLS property exists when grouping by Calls, so value() gives null; each row
		// counts one element on one date.
		assertEquals("{2=[1, null, 1], 5=[1, null, 1], null=[1, null, 1]}", rows("CALLS").toString()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void savedStatisticsSelectionHoldsItsOriginalElements() throws Exception {
		selectInNavigator();
		UI.async(() -> execute(STATISTICS + "showForNavigator")); //$NON-NLS-1$
		choose("City"); //$NON-NLS-1$
		rows("CITY"); //$NON-NLS-1$
		UI.run(() -> {
			StatisticsEditor editor = (StatisticsEditor) page().getActiveEditor();
			// Selects the Krakow row of the statistics model, which stands for c1 and c2.
			for (IElement row : editor.getModel().getElements()) {
				if ("Krakow".equals(row.getPropertyValue("CITY"))) { //$NON-NLS-1$ //$NON-NLS-2$
					editor.getSite().getSelectionProvider().setSelection(new StructuredSelection(row));
				}
			}
			return null;
		});
		// The save command becomes enabled only once the editor's selection has reached the
		// workbench, so the test polls for it before executing.
		waitUntil(() -> UI.run(() -> PlatformUI.getWorkbench().getService(ICommandService.class).getCommand(
				"pl.edu.agh.cast.editor.saveselection").isEnabled())); //$NON-NLS-1$
		UI.async(() -> execute("pl.edu.agh.cast.editor.saveselection")); //$NON-NLS-1$
		Shell dialog = UI.waitForShell("Save data set"); //$NON-NLS-1$
		UI.run(() -> {
			all(dialog, Text.class).get(0).setText("krakow"); //$NON-NLS-1$
			return select(button(dialog, "OK")); //$NON-NLS-1$
		});
		waitUntil(() -> UI.run(() -> "krakow".equals(page().getActiveEditor().getTitle()))); //$NON-NLS-1$
		List<String> names = UI.run(() -> {
			List<String> result = new ArrayList<String>();
			// Names are sorted because the order of elements in the saved data set is not fixed.
			for (IElement element : ((CastEditor<?>) page().getActiveEditor()).getModel().getElements()) {
				result.add((String) element.getPropertyValue(ImportedElement.NAME));
			}
			Collections.sort(result);
			return result;
		});
		// The saved data set holds the original elements c1 and c2, not the statistics row.
		assertEquals("[c1, c2]", names.toString()); //$NON-NLS-1$
	}

	@Test
	public void operatorsMenuListsTheOperatorsOfTheSelection() throws Exception {
		selectInNavigator();
		List<String> labels = UI.run(() -> statisticsMenu());
		// containsAll is used because the submenu may list other operators as well.
		assertTrue(labels.toString(), labels.containsAll(Arrays.asList("Value statistics", "Hourly time profile"))); //$NON-NLS-1$ //$NON-NLS-2$
		// the group of the data sets is no input of an operator
		assertEquals("[]", UI.run(() -> { //$NON-NLS-1$
			TreeViewer viewer = (TreeViewer) navigator.getSite().getSelectionProvider();
			viewer.setSelection(new StructuredSelection(viewer.getTree().getItem(0).getData()));
			return statisticsMenu();
		}).toString());
	}

	/**
	 * The items of the Statistics submenu of the navigator's popup menu, shown as for a right click.
	 */
	private List<String> statisticsMenu() {
		Menu popup = ((TreeViewer) navigator.getSite().getSelectionProvider()).getTree().getMenu();
		// Sending Show makes the popup fill its items, as a right click would; the submenu is
		// filled the same way.
		popup.notifyListeners(SWT.Show, new Event());
		List<String> result = new ArrayList<String>();
		for (MenuItem item : popup.getItems()) {
			if ("Statistics".equals(item.getText()) && item.getMenu() != null) { //$NON-NLS-1$
				item.getMenu().notifyListeners(SWT.Show, new Event());
				for (MenuItem operator : item.getMenu().getItems()) {
					result.add(operator.getText());
				}
			}
		}
		popup.notifyListeners(SWT.Hide, new Event());
		return result;
	}

	@Test
	public void operatorRunFromTheMenuIsConfiguredAndOpenedWithoutSaving() throws Exception {
		selectInNavigator();
		Map<String, String> parameters = new HashMap<String, String>();
		// Parameters of the run-operator command: the operator reference and its category.
		parameters.put("pl.edu.agh.cast.ui.operator.reference", VALUES); //$NON-NLS-1$
		parameters.put("pl.edu.agh.cast.ui.operator.category", "STATISTICS"); //$NON-NLS-1$ //$NON-NLS-2$
		UI.async(() -> execute("pl.edu.agh.cast.ui.operator.runoperator", parameters)); //$NON-NLS-1$
		choose("City"); //$NON-NLS-1$
		assertEquals(2, rows("CITY").size()); //$NON-NLS-1$
		// Running from the menu opens the result without saving it, so calls is still the only
		// data set.
		assertEquals(1, dataSetCount());
	}

	@Test
	public void askingRunConfigurationSavesAndOpensAsTheUserAnswers() throws Exception {
		// Both action flags are ASK, so the executor puts up an "Operator result" question before
		// and after the Statistics dialog.
		UI.async(() -> OperatorExecutor.getInstance().execute(VALUES, new OperatorRunConfiguration("test", //$NON-NLS-1$
				ActionFlag.ASK, ActionFlag.ASK), Collections.singletonList(calls.getDescriptor())));
		answer("No"); //$NON-NLS-1$
		choose("City"); //$NON-NLS-1$
		// The answers No then Yes leave the result unsaved and open in the statistics editor, as
		// the two checks below show.
		answer("Yes"); //$NON-NLS-1$
		assertEquals(2, rows("CITY").size()); //$NON-NLS-1$
		assertEquals(1, dataSetCount());
	}

	@Test
	public void wizardRunsOnTheDataSetDroppedOnItsInput() throws Exception {
		UI.async(() -> execute("pl.edu.agh.cast.ui.operator.command.run-operator-wizard", Collections.singletonMap( //$NON-NLS-1$
				"pl.edu.agh.cast.ui.operator.command.operator-id", VALUES))); //$NON-NLS-1$
		Shell wizard = UI.waitForShell("Value statistics"); //$NON-NLS-1$
		UI.run(() -> {
			// what the wizard's tree publishes when the data set is dragged from it
			TreeViewer viewer = all(wizard, FilteredTree.class).get(0).getViewer();
			viewer.expandAll();
			// The first child of the first root in the wizard's tree is the calls data set, as
			// checked below.
			Object item = viewer.getTree().getItem(0).getItem(0).getData();
			viewer.setSelection(new StructuredSelection(item));
			// The transfer carries the dragged selection; the drop adapter reads it from there.
			LocalSelectionTransfer.getTransfer().setSelection(viewer.getSelection());
			Table input = all(all(wizard, InputParametersViewer.class).get(0), Table.class).get(0);
			for (DropTargetListener listener : ((DropTarget) input.getData(DND.DROP_TARGET_KEY)).getDropListeners()) {
				if (listener instanceof ViewerDropAdapter) {
					// validateDrop and performDrop are called on the table's ViewerDropAdapter
					// directly, with no target or transfer type; the drop must be accepted.
					assertTrue(((ViewerDropAdapter) listener).validateDrop(null, DND.DROP_MOVE, null));
					((ViewerDropAdapter) listener).performDrop(null);
				}
			}
			assertEquals("calls", ((ITreeItem) item).getLabel()); //$NON-NLS-1$
			// With its input filled, the wizard enables OK.
			assertTrue(button(wizard, "OK").isEnabled()); //$NON-NLS-1$
			return null;
		});
		// Asynchronous because OK leads to the Statistics dialog, which choose() then answers.
		UI.async(() -> select(button(wizard, "OK"))); //$NON-NLS-1$
		choose("City"); //$NON-NLS-1$
		assertEquals(2, rows("CITY").size()); //$NON-NLS-1$
	}

	/**
	 * Chooses the property in the statistics configuration dialog.
	 */
	private static void choose(String property) throws Exception {
		// Waits for the dialog, then selects the row whose text matches; if none matches, the
		// selection stays as it was before OK.
		Shell dialog = UI.waitForShell("Statistics"); //$NON-NLS-1$
		UI.run(() -> {
			Table table = all(dialog, Table.class).get(0);
			for (int i = 0; i < table.getItemCount(); i++) {
				if (property.equals(table.getItem(i).getText())) {
					table.setSelection(i);
				}
			}
			return select(button(dialog, "OK")); //$NON-NLS-1$
		});
	}

	private static Object value(IElement row, String property) {
		// Gives null when the row's type has no such meta property, as SUM_CALLS has none when
		// grouping by Calls.
		return row.getMetaPropertyManager().getMetaProperty(property) == null ? null : row.getPropertyValue(property);
	}

	private void selectInNavigator() throws Exception {
		TreeViewer viewer = (TreeViewer) navigator.getSite().getSelectionProvider();
		// The tree may not hold the data set yet, so the test expands and polls until the group's
		// first child carries data.
		waitUntil(() -> UI.run(() -> {
			viewer.expandAll();
			return viewer.getTree().getItemCount() > 0 && viewer.getTree().getItem(0).getItemCount() > 0
					&& viewer.getTree().getItem(0).getItem(0).getData() != null;
		}));
		UI.run(() -> {
			page().activate(navigator);
			viewer.setSelection(new StructuredSelection(viewer.getTree().getItem(0).getItem(0).getData()));
			return null;
		});
	}

	private static int dataSetCount() {
		// Counts the persisted descriptors, so a saved result would raise it above 1.
		return CoreServiceLocator.getPersistenceProvider().getDataSetDescriptors().size();
	}

	private static void answer(String button) throws Exception {
		// Each answer waits for its own question shell.
		Shell question = UI.waitForShell("Operator result"); //$NON-NLS-1$
		UI.run(() -> select(button(question, button)));
	}

	/**
	 * Waits for the statistics editor and returns its rows by the value of the group property:
	 * count, sum of the calls and number of distinct dates.
	 */
	private static Map<String, List<Object>> rows(String group) throws Exception {
		// Statistics open asynchronously after OK, so the test waits for the statistics editor to
		// become active.
		waitUntil(() -> UI.run(() -> page().getActiveEditor() instanceof StatisticsEditor));
		return UI.run(() -> {
			// A TreeMap sorts keys by string, so "Krakow" comes before "Warsaw" and "2" before "5"
			// before "null".
			Map<String, List<Object>> rows = new TreeMap<String, List<Object>>();
			for (IElement row : ((StatisticsEditor) page().getActiveEditor()).getModel().getElements()) {
				Object dates = value(row, "DISTINCT_WHEN"); //$NON-NLS-1$
				// Keys come from String.valueOf, so a null group value becomes "null"; a later row
				// with the same key replaces an earlier one.
				rows.put(String.valueOf(value(row, group)), Arrays.<Object> asList(value(row, "COUNT"), //$NON-NLS-1$
						value(row, "SUM_CALLS"), dates == null ? null : ((Collection<?>) dates).size())); //$NON-NLS-1$
			}
			return rows;
		});
	}

	private static Shell shell() {
		// The statistics editor lives in the active workbench window, so its composite is looked
		// up from this shell.
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
	}

	/**
	 * Calls: two in Krakow (2 calls and an unknown number, on two days), one in Warsaw (5 calls).
	 */
	private static ImportedDataSet calls() {
		ImportedDataSet dataSet = new ImportedDataSet();
		dataSet.setName("calls"); //$NON-NLS-1$
		// Child of the imported-element type, so the elements keep NAME; propertiesOrder sets the
		// order of CITY, CALLS and WHEN.
		CustomType type = CustomType.builder().id("ct://test/calls").label("Call").dataSet(dataSet) //$NON-NLS-1$ //$NON-NLS-2$
				.parent(dataSet.getCustomType(CustomTypeUtil.getCTIdentifier(ImportedElement.class)))
				.propertiesOrder(Arrays.asList("CITY", "CALLS", "WHEN")).build(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		type.registerMetaProperty(property("CITY", "City", TextPropertyType.class)); //$NON-NLS-1$ //$NON-NLS-2$
		type.registerMetaProperty(property("CALLS", "Calls", IntegerPropertyType.class)); //$NON-NLS-1$ //$NON-NLS-2$
		type.registerMetaProperty(property("WHEN", "When", DatePropertyType.class)); //$NON-NLS-1$ //$NON-NLS-2$
		dataSet.registerCustomType(type);
		// Krakow: sum 2 + unknown = 2, days 1 and 2 give two dates; Warsaw: 5 calls on day 1.
		element(dataSet, type, "c1", "Krakow", 2, 1); //$NON-NLS-1$ //$NON-NLS-2$
		element(dataSet, type, "c2", "Krakow", null, 2); //$NON-NLS-1$ //$NON-NLS-2$
		element(dataSet, type, "c3", "Warsaw", 5, 1); //$NON-NLS-1$ //$NON-NLS-2$
		return dataSet;
	}

	private static void element(ImportedDataSet dataSet, CustomType type, String name, String city, Integer calls,
			int day) {
		ImportedElement element = new ImportedElement();
		element.setCustomType(type);
		element.setName(name);
		element.setPropertyValue("CITY", city); //$NON-NLS-1$
		element.setPropertyValue("CALLS", calls); //$NON-NLS-1$
		Calendar when = Calendar.getInstance();
		// Clearing the calendar zeroes seconds and milliseconds, so elements on the same day hold
		// equal dates and count as one distinct date.
		when.clear();
		when.set(2020, Calendar.JANUARY, day, 10, 0);
		element.setPropertyValue("WHEN", when.getTime()); //$NON-NLS-1$
		dataSet.addElement(element);
	}
}
