/*
 * Tests the export-case and compact-case commands on a project holding three data sets, where
 * selection names calls as its original data set. The @Before method builds a fresh project in a
 * temporary folder for each test and saves the data sets on the UI thread; @After closes dialogs
 * and the project. Commands start asynchronously through run because they open modal shells; the
 * test waits for each shell and drives it inside UI.run, sending the SWT events real clicks would
 * send. Results are read from the data context of the project that opens afterwards.
 */
package pl.edu.agh.cast.tests.exporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static pl.edu.agh.cast.tests.Widgets.all;
import static pl.edu.agh.cast.tests.Widgets.button;
import static pl.edu.agh.cast.tests.Widgets.dataSet;
import static pl.edu.agh.cast.tests.Widgets.execute;
import static pl.edu.agh.cast.tests.Widgets.select;
import static pl.edu.agh.cast.tests.Widgets.service;
import static pl.edu.agh.cast.tests.Widgets.waitUntil;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.edu.agh.cast.CoreServiceLocator;
import pl.edu.agh.cast.data.model.DataSetDescriptor;
import pl.edu.agh.cast.data.model.IDataContext;
import pl.edu.agh.cast.data.persistence.PersistenceServicesLocator;
import pl.edu.agh.cast.importer.data.ImportedDataSet;
import pl.edu.agh.cast.tests.UI;
import pl.edu.agh.cast.tests.Widgets;

/**
 * The File menu's case commands on a project where "selection" derives from "calls":
 * export case (the wizard shows what the selected data set depends on and warns while it is
 * unchecked; the checked data sets go into a new project that opens) and compact case (the project
 * is rewritten and opened again with every data set readable).
 */
public class CaseExportTest {

	/**
	 * Every data set gets these two rows, so an element count of 2 after export or compaction
	 * shows no row was lost.
	 */
	private static final String[] ROWS = { "a", "b" }; //$NON-NLS-1$ //$NON-NLS-2$

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File location;

	private ImportedDataSet calls;

	private ImportedDataSet selection;

	@Before
	public void project() throws Exception {
		location = tmp.newFolder("source"); //$NON-NLS-1$
		calls = dataSet("calls", ROWS); //$NON-NLS-1$
		selection = dataSet("selection", ROWS); //$NON-NLS-1$
		// This link makes calls a dependency of selection, which the export wizard lists and the
		// copied project must keep as an external reference.
		selection.setOriginalDataSets(Collections.singletonList(calls));
		UI.run(() -> {
			service().openNewProject("source", Path.fromOSString(location.getPath())); //$NON-NLS-1$
			// other has no link to the rest and stays unchecked in the export, so it must be
			// absent from the copy but present after compaction.
			for (ImportedDataSet dataSet : Arrays.asList(calls, selection, dataSet("other", ROWS))) { //$NON-NLS-1$
				CoreServiceLocator.getPersistenceProvider().saveDataSet(dataSet, null);
			}
			return null;
		});
	}

	@After
	public void closeProject() throws Exception {
		Widgets.closeDialogs();
		UI.run(() -> service().closeProject(service().getActiveProject()));
	}

	@Test
	public void checkedDataSetsGoIntoANewProjectThatOpens() throws Exception {
		run("exportCase"); //$NON-NLS-1$
		Shell wizard = UI.waitForShell("Export Case source"); //$NON-NLS-1$
		UI.run(() -> {
			// Selecting the row and firing a plain Selection event fills the dependency table, as
			// a click on the row would.
			Tree tree = all(wizard, Tree.class).get(0);
			TreeItem derived = item(tree, "selection"); //$NON-NLS-1$
			tree.setSelection(derived);
			tree.notifyListeners(SWT.Selection, event(derived, SWT.NONE));
			Table dependencies = all(wizard, Table.class).get(0);
			assertEquals(1, dependencies.getItemCount());
			assertEquals("calls", dependencies.getItem(0).getText()); //$NON-NLS-1$
			// With selection checked but calls not, a dependency is left out, so the page shows a
			// warning until calls is checked too.
			check(tree, derived);
			// The wizard dialog is the shell's data, which gives access to the current page and
			// its message type.
			WizardPage page = (WizardPage) ((WizardDialog) wizard.getData()).getCurrentPage();
			assertEquals(IMessageProvider.WARNING, page.getMessageType());
			check(tree, item(tree, "calls")); //$NON-NLS-1$
			assertEquals(IMessageProvider.NONE, page.getMessageType());
			Button open = button(wizard, "Open the new case after the export"); //$NON-NLS-1$
			open.setSelection(true);
			select(open);
			return select(button(wizard, "Finish")); //$NON-NLS-1$
		});
		// The export asks for the target project through the same New Project dialog the create
		// command uses.
		Shell create = UI.waitForShell("New Project"); //$NON-NLS-1$
		UI.run(() -> {
			List<Text> fields = all(create, Text.class);
			fields.get(1).setText(tmp.getRoot().getPath());
			fields.get(0).setText("copy"); //$NON-NLS-1$
			return select(button(create, "OK")); //$NON-NLS-1$
		});
		// The copy opens asynchronously, so the test polls until copy is the active project.
		waitUntil(() -> UI.run(() -> service().getActiveProject() != null
				&& "copy".equals(service().getActiveProject().getName()))); //$NON-NLS-1$
		// Taken once copy is active, so this is the copy's data context.
		IDataContext copy = PersistenceServicesLocator.getDataContext();
		assertEquals(new TreeSet<String>(Arrays.asList("calls", "selection")), names(copy)); //$NON-NLS-1$ //$NON-NLS-2$
		// The copy keeps the single link from selection to calls, and selection still holds both
		// of its rows.
		assertEquals(1, (int)UI.run(() -> copy.getExternalReferences(selection.getId(), calls.getId()).size()));
		assertEquals(2, (int)UI.run(() -> copy.getDataSet(selection.getId(), null).getElementCount()));
	}

	@Test
	public void compactingRewritesTheProjectAndOpensItAgain() throws Exception {
		AtomicBoolean done = run("compactCase"); //$NON-NLS-1$
		Shell question = UI.waitForShell("Compact Case"); //$NON-NLS-1$
		UI.run(() -> select(button(question, "Yes"))); //$NON-NLS-1$
		// The flag is set even if the command throws, so this wait ends either way.
		waitUntil(done::get);
		assertEquals("source", UI.run(() -> service().getActiveProject().getName())); //$NON-NLS-1$
		IDataContext compacted = PersistenceServicesLocator.getDataContext();
		// Compaction keeps all three data sets, other included, each with its two rows.
		assertEquals(new TreeSet<String>(Arrays.asList("calls", "other", "selection")), names(compacted)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		for (DataSetDescriptor descriptor : UI.run(() -> compacted.getDataSetDescriptors())) {
			assertEquals(2, (int)UI.run(() -> compacted.getDataSet(descriptor.getId(), null).getElementCount()));
		}
		assertEquals(1, (int)UI.run(() -> compacted.getExternalReferences(selection.getId(), calls.getId()).size()));
		// No temporary data file is left behind and the rewritten data file is in place.
		assertFalse(new File(location, "cast_project.data-tmp").exists()); //$NON-NLS-1$
		assertTrue(new File(location, "cast_project.data").isFile()); //$NON-NLS-1$
	}

	/**
	 * Runs the command as the menu does, without waiting; the flag is set when it returns.
	 */
	private static AtomicBoolean run(String command) {
		AtomicBoolean done = new AtomicBoolean();
		UI.async(() -> {
			try {
				// The finally block sets the flag even when the command throws.
				execute("pl.edu.agh.cast.project.exporter." + command); //$NON-NLS-1$
			} finally {
				done.set(true);
			}
		});
		return done;
	}

	/**
	 * Reads on the UI thread, where the program reads its data context.
	 */
	private static TreeSet<String> names(IDataContext context) throws Exception {
		TreeSet<String> names = new TreeSet<String>();
		for (DataSetDescriptor descriptor : UI.run(() -> context.getDataSetDescriptors())) {
			names.add(descriptor.getName());
		}
		return names;
	}

	/**
	 * Checks the tree item as a click on its check box does.
	 */
	private static void check(Tree tree, TreeItem item) {
		// setChecked fires no event in SWT, so a Selection event with detail CHECK is sent for the
		// wizard to react as to a click on the box.
		item.setChecked(true);
		tree.notifyListeners(SWT.Selection, event(item, SWT.CHECK));
	}

	/**
	 * detail tells a check-box click (SWT.CHECK) from a plain row click (SWT.NONE).
	 */
	private static Event event(TreeItem item, int detail) {
		Event event = new Event();
		event.item = item;
		event.detail = detail;
		return event;
	}

	private static TreeItem item(Tree tree, String text) {
		// Looks only at the second level, since the data sets sit under group items; a top-level
		// group never matches.
		for (TreeItem group : tree.getItems()) {
			for (TreeItem item : group.getItems()) {
				if (text.equals(item.getText())) {
					return item;
				}
			}
		}
		throw new AssertionError("No item " + text); //$NON-NLS-1$
	}
}
