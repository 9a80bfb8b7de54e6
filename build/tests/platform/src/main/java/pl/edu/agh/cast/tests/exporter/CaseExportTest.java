package pl.edu.agh.cast.tests.exporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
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
import pl.edu.agh.cast.importer.data.ImportedElement;
import pl.edu.agh.cast.project.IProjectService;
import pl.edu.agh.cast.tests.UI;

/**
 * Job 23 through the File menu's commands on a project where "selection" derives from "calls":
 * export case (the wizard shows what the selected data set depends on and warns while it is
 * unchecked; the checked data sets go into a new project that opens) and compact case (the project
 * is rewritten and opened again with every data set readable).
 */
public class CaseExportTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File location;

	private ImportedDataSet calls;

	private ImportedDataSet selection;

	@Before
	public void project() throws Exception {
		location = tmp.newFolder("source"); //$NON-NLS-1$
		calls = dataSet("calls"); //$NON-NLS-1$
		selection = dataSet("selection"); //$NON-NLS-1$
		selection.setOriginalDataSets(Collections.singletonList(calls));
		UI.run(() -> {
			service().openNewProject("source", Path.fromOSString(location.getPath())); //$NON-NLS-1$
			for (ImportedDataSet dataSet : Arrays.asList(calls, selection, dataSet("other"))) { //$NON-NLS-1$
				CoreServiceLocator.getPersistenceProvider().saveDataSet(dataSet, null);
			}
			return null;
		});
	}

	@After
	public void closeProject() throws Exception {
		UI.run(() -> {
			for (Shell s : PlatformUI.getWorkbench().getDisplay().getShells()) {
				if (s != PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell()) {
					s.close();
				}
			}
			return service().closeProject(service().getActiveProject());
		});
	}

	@Test
	public void checkedDataSetsGoIntoANewProjectThatOpens() throws Exception {
		run("exportCase"); //$NON-NLS-1$
		Shell wizard = UI.waitForShell("Export Case source"); //$NON-NLS-1$
		UI.run(() -> {
			Tree tree = all(wizard, Tree.class).get(0);
			TreeItem derived = item(tree, "selection"); //$NON-NLS-1$
			tree.setSelection(derived);
			tree.notifyListeners(SWT.Selection, event(derived, SWT.NONE));
			Table dependencies = all(wizard, Table.class).get(0);
			assertEquals(1, dependencies.getItemCount());
			assertEquals("calls", dependencies.getItem(0).getText()); //$NON-NLS-1$
			check(tree, derived);
			WizardPage page = (WizardPage) ((WizardDialog) wizard.getData()).getCurrentPage();
			assertEquals(IMessageProvider.WARNING, page.getMessageType());
			check(tree, item(tree, "calls")); //$NON-NLS-1$
			assertEquals(IMessageProvider.NONE, page.getMessageType());
			Button open = button(wizard, "Open the new case after the export"); //$NON-NLS-1$
			open.setSelection(true);
			open.notifyListeners(SWT.Selection, new Event());
			button(wizard, "Finish").notifyListeners(SWT.Selection, new Event()); //$NON-NLS-1$
			return null;
		});
		Shell create = UI.waitForShell("New Project"); //$NON-NLS-1$
		UI.run(() -> {
			List<Text> fields = all(create, Text.class);
			fields.get(1).setText(tmp.getRoot().getPath());
			fields.get(0).setText("copy"); //$NON-NLS-1$
			button(create, "OK").notifyListeners(SWT.Selection, new Event()); //$NON-NLS-1$
			return null;
		});
		waitUntil(() -> UI.run(() -> service().getActiveProject() != null
				&& "copy".equals(service().getActiveProject().getName()))); //$NON-NLS-1$
		IDataContext copy = PersistenceServicesLocator.getDataContext();
		assertEquals(new TreeSet<String>(Arrays.asList("calls", "selection")), names(copy)); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(1, (int)UI.run(() -> copy.getExternalReferences(selection.getId(), calls.getId()).size()));
		assertEquals(2, (int)UI.run(() -> copy.getDataSet(selection.getId(), null).getElementCount()));
	}

	@Test
	public void compactingRewritesTheProjectAndOpensItAgain() throws Exception {
		AtomicBoolean done = run("compactCase"); //$NON-NLS-1$
		Shell question = UI.waitForShell("Compact Case"); //$NON-NLS-1$
		UI.run(() -> {
			button(question, "Yes").notifyListeners(SWT.Selection, new Event()); //$NON-NLS-1$
			return null;
		});
		waitUntil(done::get);
		assertEquals("source", UI.run(() -> service().getActiveProject().getName())); //$NON-NLS-1$
		IDataContext compacted = PersistenceServicesLocator.getDataContext();
		assertEquals(new TreeSet<String>(Arrays.asList("calls", "other", "selection")), names(compacted)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		for (DataSetDescriptor descriptor : UI.run(() -> compacted.getDataSetDescriptors())) {
			assertEquals(2, (int)UI.run(() -> compacted.getDataSet(descriptor.getId(), null).getElementCount()));
		}
		assertEquals(1, (int)UI.run(() -> compacted.getExternalReferences(selection.getId(), calls.getId()).size()));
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
				PlatformUI.getWorkbench().getService(IHandlerService.class)
						.executeCommand("pl.edu.agh.cast.project.exporter." + command, null); //$NON-NLS-1$
			} catch (Exception e) {
				throw new IllegalStateException(e);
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

	private static ImportedDataSet dataSet(String name) {
		ImportedDataSet dataSet = new ImportedDataSet();
		dataSet.setName(name);
		for (String row : new String[] { "a", "b" }) { //$NON-NLS-1$ //$NON-NLS-2$
			ImportedElement element = new ImportedElement();
			element.setName(row);
			dataSet.addElement(element);
		}
		return dataSet;
	}

	/**
	 * Checks the tree item as a click on its check box does.
	 */
	private static void check(Tree tree, TreeItem item) {
		item.setChecked(true);
		tree.notifyListeners(SWT.Selection, event(item, SWT.CHECK));
	}

	private static Event event(TreeItem item, int detail) {
		Event event = new Event();
		event.item = item;
		event.detail = detail;
		return event;
	}

	private static TreeItem item(Tree tree, String text) {
		for (TreeItem group : tree.getItems()) {
			for (TreeItem item : group.getItems()) {
				if (text.equals(item.getText())) {
					return item;
				}
			}
		}
		throw new AssertionError("No item " + text); //$NON-NLS-1$
	}

	private static Button button(Composite parent, String text) {
		for (Button button : all(parent, Button.class)) {
			if (text.equals(button.getText().replace("&", ""))) { //$NON-NLS-1$ //$NON-NLS-2$
				return button;
			}
		}
		throw new AssertionError("No button " + text); //$NON-NLS-1$
	}

	private static <T extends Control> List<T> all(Composite parent, Class<T> type) {
		List<T> result = new ArrayList<T>();
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child)) {
				result.add(type.cast(child));
			}
			if (child instanceof Composite) {
				result.addAll(all((Composite) child, type));
			}
		}
		return result;
	}

	private static void waitUntil(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			if (condition.call()) {
				return;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("Timed out"); //$NON-NLS-1$
	}

	private static IProjectService service() {
		return PlatformUI.getWorkbench().getService(IProjectService.class);
	}
}
