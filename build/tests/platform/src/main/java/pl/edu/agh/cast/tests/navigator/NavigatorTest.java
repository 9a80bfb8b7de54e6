/*
 * Runs the workbench navigator against a fresh project in a temporary folder holding two saved
 * data sets, alpha and beta, each with the rows in ROWS. Each test drives commands and dialogs on
 * the UI thread through UI.run, or through UI.async followed by UI.waitForShell when a command
 * opens a modal dialog. The test then checks the tree labels, the persisted descriptor, the open
 * editors or the Properties view. The helpers read the data set items as the children of the
 * tree's first root item, which is the group. Teardown undoes state that outlives the project: the
 * link-with-editor toggle and the Properties view.
 */
package pl.edu.agh.cast.tests.navigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static pl.edu.agh.cast.tests.Widgets.all;
import static pl.edu.agh.cast.tests.Widgets.button;
import static pl.edu.agh.cast.tests.Widgets.dataSet;
import static pl.edu.agh.cast.tests.Widgets.execute;
import static pl.edu.agh.cast.tests.Widgets.page;
import static pl.edu.agh.cast.tests.Widgets.service;
import static pl.edu.agh.cast.tests.Widgets.waitUntil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.part.PageBookView;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.edu.agh.cast.CoreServiceLocator;
import pl.edu.agh.cast.data.model.DataSetDescriptor;
import pl.edu.agh.cast.data.model.DataSetStatus;
import pl.edu.agh.cast.importer.data.ImportedDataSet;
import pl.edu.agh.cast.tests.UI;
import pl.edu.agh.cast.tests.Widgets;
import pl.edu.agh.cast.ui.common.viewer.ITreeItem;

/**
 * The navigator in the running program: it lists the project's data sets and
 * opens, renames, removes and links them with the editors; search and save selection in the active
 * editor; Properties view sections of the navigator selection.
 */
public class NavigatorTest {

	/**
	 * Shared prefix of the navigator's view id and command ids; the tests append a suffix such as
	 * "view", "open" or "rename".
	 */
	private static final String NAVIGATOR = "pl.edu.agh.cast.ui.navigator."; //$NON-NLS-1$

	/**
	 * Element names of both data sets; the search test relies on exactly two of them, Ann and Dan,
	 * containing "n".
	 */
	private static final String[] ROWS = { "Ann", "Bob", "Dan" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	/**
	 * Gives each test a fresh project location, so projects from earlier tests do not collide.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Kept so descriptor() can look alpha up by id after it is renamed or hidden.
	 */
	private ImportedDataSet alpha;

	private IViewPart navigator;

	@Before
	public void project() throws Exception {
		// Built before the project opens and saved inside it; beta is saved with the same rows and
		// is never referenced again.
		alpha = dataSet("alpha", ROWS); //$NON-NLS-1$
		navigator = UI.run(() -> {
			service().openNewProject("navtest", Path.fromOSString(tmp.getRoot().getPath())); //$NON-NLS-1$
			CoreServiceLocator.getPersistenceProvider().saveDataSet(alpha, null);
			CoreServiceLocator.getPersistenceProvider().saveDataSet(dataSet("beta", ROWS), null); //$NON-NLS-1$
			return page().showView(NAVIGATOR + "view"); //$NON-NLS-1$
		});
		// Runs the expand command so the group's children exist before the tests read tree items.
		run(NAVIGATOR + "expandAll"); //$NON-NLS-1$
	}

	@After
	public void closeProject() throws Exception {
		Widgets.closeDialogs();
		UI.run(() -> {
			// The toggle state belongs to the workbench command rather than the project, so a test
			// that switched linking on would leave it on for the next test; executing the command
			// again switches it off.
			if (Boolean.TRUE.equals(PlatformUI.getWorkbench().getService(ICommandService.class)
					.getCommand(NAVIGATOR + "linkWithEditor").getState("org.eclipse.ui.commands.toggleState").getValue())) { //$NON-NLS-1$ //$NON-NLS-2$
				execute(NAVIGATOR + "linkWithEditor"); //$NON-NLS-1$
			}
			// The Properties view would otherwise stay open in the page after this test.
			if (page().findView(IPageLayout.ID_PROP_SHEET) != null) {
				page().hideView(page().findView(IPageLayout.ID_PROP_SHEET));
			}
			return service().closeProject(service().getActiveProject());
		});
	}

	@Test
	public void listsTheDataSetsAndOpensTheSelectedOnes() throws Exception {
		// The labels come back in tree order: alpha first, then beta.
		assertEquals("[alpha, beta]", UI.run(() -> labels()).toString()); //$NON-NLS-1$
		select("alpha", "beta"); //$NON-NLS-1$ //$NON-NLS-2$
		run(NAVIGATOR + "open"); //$NON-NLS-1$
		// One editor is opened for each of the two selected data sets.
		assertEquals(2, UI.run(() -> page().getEditorReferences().length).intValue());
	}

	@Test
	public void renameRefusesAnEmptyNameAndSavesTheNewOne() throws Exception {
		select("alpha"); //$NON-NLS-1$
		// Asynchronous because the rename command blocks in its dialog until it is answered.
		UI.async(() -> execute(NAVIGATOR + "rename")); //$NON-NLS-1$
		Shell dialog = UI.waitForShell("Rename data set"); //$NON-NLS-1$
		UI.run(() -> {
			Text name = all(dialog, Text.class).get(0);
			name.setText(""); //$NON-NLS-1$
			// With an empty name the dialog keeps OK disabled.
			assertFalse(button(dialog, "OK").isEnabled()); //$NON-NLS-1$
			name.setText("gamma"); //$NON-NLS-1$
			Widgets.select(button(dialog, "OK")); //$NON-NLS-1$
			return null;
		});
		// The tree is refreshed after the dialog closes, so the test polls until the new label
		// appears.
		waitUntil(() -> UI.run(() -> labels().contains("gamma"))); //$NON-NLS-1$
		// Reads the descriptor from the persistence provider, so this checks the stored name and
		// not only the tree label.
		assertEquals("gamma", descriptor().getName()); //$NON-NLS-1$
	}

	@Test
	public void removeHidesTheDataSetAndClosesItsEditor() throws Exception {
		select("alpha"); //$NON-NLS-1$
		run(NAVIGATOR + "open"); //$NON-NLS-1$
		UI.run(() -> {
			// Opening the editor activates it, so the navigator is activated again before remove
			// runs on its selection.
			page().activate(navigator);
			return null;
		});
		UI.async(() -> execute(NAVIGATOR + "remove")); //$NON-NLS-1$
		Shell question = UI.waitForShell("Remove data sets"); //$NON-NLS-1$
		UI.run(() -> Widgets.select(button(question, "Yes"))); //$NON-NLS-1$
		// Only beta remains in the tree.
		waitUntil(() -> UI.run(() -> labels().size() == 1));
		// Removal keeps the descriptor and marks it HIDDEN rather than deleting it.
		assertEquals(DataSetStatus.HIDDEN, descriptor().getStatus());
		assertEquals(0, UI.run(() -> page().getEditorReferences().length).intValue());
	}

	@Test
	public void linkedNavigatorSelectsTheDataSetOfTheActiveEditor() throws Exception {
		select("alpha", "beta"); //$NON-NLS-1$ //$NON-NLS-2$
		run(NAVIGATOR + "open"); //$NON-NLS-1$
		// Linking is switched on only after both editors are open; the loop then activates each
		// editor and reads back the navigator's first selected item.
		run(NAVIGATOR + "linkWithEditor"); //$NON-NLS-1$
		for (String name : new String[] { "alpha", "beta" }) { //$NON-NLS-1$ //$NON-NLS-2$
			String selected = UI.run(() -> {
				page().activate(editor(name));
				return ((ITreeItem) ((IStructuredSelection) viewer().getSelection()).getFirstElement()).getLabel();
			});
			assertEquals(name, selected);
		}
	}

	@Test
	public void propertiesShowTheSelectedDataSetGroupAndProject() throws Exception {
		PageBookView properties = UI.run(() -> (PageBookView) page().showView(IPageLayout.ID_PROP_SHEET));
		select("alpha"); //$NON-NLS-1$
		// The Properties view updates asynchronously, so the test waits until the data set's name
		// appears.
		waitUntil(() -> UI.run(() -> texts(properties).contains("alpha"))); //$NON-NLS-1$
		List<String> shown = UI.run(() -> texts(properties));
		// A data set page shows the project name but has no "Data sets:" row, which only the group
		// page shows.
		assertTrue(shown.toString(), shown.contains("navtest") && !shown.contains("Data sets:")); //$NON-NLS-1$ //$NON-NLS-2$
		UI.run(() -> {
			// Selects the group, the first root item, to switch the Properties view to the group
			// page.
			viewer().setSelection(new StructuredSelection(viewer().getTree().getItem(0).getData()));
			return null;
		});
		waitUntil(() -> UI.run(() -> texts(properties).contains("Data sets:"))); //$NON-NLS-1$
		shown = UI.run(() -> texts(properties));
		// The label after "Data sets:" holds its value, which is 2 for alpha and beta.
		assertEquals(shown.toString(), "2", shown.get(shown.indexOf("Data sets:") + 1)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void searchFindsAllMatchesAndReportsAMissingPhrase() throws Exception {
		select("alpha"); //$NON-NLS-1$
		run(NAVIGATOR + "open"); //$NON-NLS-1$
		UI.async(() -> execute("pl.edu.agh.cast.editor.search")); //$NON-NLS-1$
		Shell dialog = UI.waitForShell("Find"); //$NON-NLS-1$
		String[] infos = UI.run(() -> {
			Combo phrase = all(dialog, Combo.class).get(0);
			// "n" matches Ann and Dan but not Bob, which gives the expected count of 2.
			phrase.setText("n"); //$NON-NLS-1$
			Widgets.select(button(dialog, "Find all")); //$NON-NLS-1$
			// The third label of the Find dialog holds its status message; it is read before the
			// phrase is changed.
			String all = all(dialog, Label.class).get(2).getText();
			// No row contains "zz", so Find next reports that the phrase is missing.
			phrase.setText("zz"); //$NON-NLS-1$
			Widgets.select(button(dialog, "Find next")); //$NON-NLS-1$
			return new String[] { all, all(dialog, Label.class).get(2).getText() };
		});
		assertEquals("Found 2 matching items", infos[0]); //$NON-NLS-1$
		assertEquals("Phrase not found", infos[1]); //$NON-NLS-1$
	}

	@Test
	public void savedSelectionBecomesANewDataSetInTheNavigator() throws Exception {
		select("alpha"); //$NON-NLS-1$
		run(NAVIGATOR + "open"); //$NON-NLS-1$
		// Selects every element in the active editor, so the save-selection command has something
		// to save.
		run("org.eclipse.ui.edit.selectAll"); //$NON-NLS-1$
		UI.async(() -> execute("pl.edu.agh.cast.editor.saveselection")); //$NON-NLS-1$
		Shell dialog = UI.waitForShell("Save data set"); //$NON-NLS-1$
		UI.run(() -> {
			all(dialog, Text.class).get(0).setText("picked"); //$NON-NLS-1$
			Widgets.select(button(dialog, "OK")); //$NON-NLS-1$
			return null;
		});
		// Saving opens the new data set in an editor titled with the entered name.
		waitUntil(() -> UI.run(() -> "picked".equals(page().getActiveEditor().getTitle()))); //$NON-NLS-1$
		assertTrue(UI.run(() -> labels().contains("picked"))); //$NON-NLS-1$
	}

	private DataSetDescriptor descriptor() {
		// Fetched again on every call so it reflects what was last persisted.
		return CoreServiceLocator.getPersistenceProvider().getDataSetDescriptor(alpha.getId());
	}

	private TreeViewer viewer() {
		// The navigator publishes its TreeViewer as the site's selection provider; the helpers
		// cast on that basis.
		return (TreeViewer) navigator.getSite().getSelectionProvider();
	}

	/**
	 * The labels of the data sets listed under the navigator's group.
	 */
	private List<String> labels() {
		// Expands first so the group's tree items exist before they are read.
		viewer().expandAll();
		List<String> labels = new ArrayList<String>();
		for (org.eclipse.swt.widgets.TreeItem item : viewer().getTree().getItem(0).getItems()) {
			labels.add(item.getText());
		}
		return labels;
	}

	/**
	 * Selects the data sets with the given names in the navigator, which becomes the active part.
	 */
	private void select(String... names) throws Exception {
		// Only items under the group whose text equals one of the names are selected; unknown
		// names are ignored, and the order follows the tree, not the arguments.
		UI.run(() -> {
			page().activate(navigator);
			List<Object> items = new ArrayList<Object>();
			for (org.eclipse.swt.widgets.TreeItem item : viewer().getTree().getItem(0).getItems()) {
				for (String name : names) {
					if (name.equals(item.getText())) {
						items.add(item.getData());
					}
				}
			}
			viewer().setSelection(new StructuredSelection(items));
			return null;
		});
	}

	private static IEditorPart editor(String name) {
		// Matches by editor title, which for these data sets equals the data set name.
		for (IEditorPart editor : page().getEditors()) {
			if (name.equals(editor.getTitle())) {
				return editor;
			}
		}
		// Fails the test when no open editor has the title.
		throw new AssertionError("No editor " + name); //$NON-NLS-1$
	}

	private static List<String> texts(PageBookView view) {
		List<String> texts = new ArrayList<String>();
		for (Label label : all((Composite) view.getCurrentPage().getControl(), Label.class)) {
			// Only visible labels are collected, so labels of hidden sections do not count.
			if (label.isVisible()) {
				texts.add(label.getText());
			}
		}
		return texts;
	}

	private static void run(String command) throws Exception {
		// Executes synchronously; it is used only for commands that open no dialog.
		UI.run(() -> execute(command));
	}
}
