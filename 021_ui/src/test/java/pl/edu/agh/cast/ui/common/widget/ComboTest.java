/*
 * Exercises the separator-aware combo, the image combo, the tree combo and a subclass of the name
 * dialog, each on a fresh shell that createShell makes before every test and disposeShell disposes
 * after it. Selection is driven through the combos' own fields and methods, with synthetic events,
 * instead of by opening their popups.
 */
package pl.edu.agh.cast.ui.common.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import pl.edu.agh.cast.ui.common.dialog.SetNameDialog;

/**
 * Item handling and selection of the table and tree combos, and the check of the name dialog's text.
 */
public class ComboTest {

	private Shell shell;

	@Before
	public void createShell() {
		shell = new Shell(Display.getDefault());
	}

	@After
	public void disposeShell() {
		shell.dispose();
	}

	@Test
	public void separatorsCannotBeSelected() {
		CustomComboWithSeparator combo = new CustomComboWithSeparator(shell, SWT.READ_ONLY);
		combo.add("a", false);
		combo.addSeparator();
		combo.add("b", true);
		assertEquals("b", combo.text.getText());
		final AtomicInteger selections = new AtomicInteger();
		combo.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				selections.incrementAndGet();
			}
		});
		// Index 1 is the separator. Calling listEvent while it is selected keeps the text at "b",
		// which the add with true had shown, and notifies no Selection listener. Index 0 then
		// changes the text to "a" and fires exactly one notification.
		Event event = new Event();
		event.type = SWT.Selection;
		combo.table.setSelection(1);
		combo.listEvent(event);
		assertEquals("b", combo.text.getText());
		assertEquals(0, selections.get());
		combo.table.setSelection(0);
		combo.listEvent(event);
		assertEquals("a", combo.text.getText());
		assertEquals(1, selections.get());
	}

	@Test
	public void imageComboSelectsByIndex() {
		ImageCombo combo = new ImageCombo(shell, SWT.READ_ONLY);
		combo.add(null, "one");
		combo.add(null, "two");
		assertEquals(1, combo.indexOf("two"));
		combo.select(1);
		assertEquals("two", combo.getItem(combo.getSelectionIndex()));
		// Out of range is ignored, -1 clears.
		combo.select(2);
		assertEquals(1, combo.getSelectionIndex());
		combo.select(-1);
		assertEquals(-1, combo.getSelectionIndex());
		assertEquals("", combo.text.getText());
		combo.removeAll();
		assertEquals(0, combo.getItemCount());
	}

	@Test
	public void treeComboListsParentsBeforeChildren() {
		TreeCombo combo = new TreeCombo(shell, SWT.READ_ONLY);
		TreeItem root = combo.add(null, null, "root");
		TreeItem child = combo.add(root, null, "child");
		TreeItem other = combo.add(null, null, "other");
		// getAllItems yields root, then its child, then the later top-level item, in that order.
		assertArrayEquals(new TreeItem[] { root, child, other }, combo.getAllItems());
		combo.select(child);
		assertSame(child, combo.getSelectedItem());
		assertEquals("child", combo.text.getText());
		combo.select(null);
		assertNull(combo.getSelectedItem());
	}

	/** The name dialog with its controls made but not opened: OK's state for a typed text. */
	private static class NameDialog extends SetNameDialog {

		/**
		 * The controls are built at construction, so valueText and okButton exist without the
		 * dialog ever being opened.
		 */
		NameDialog(Shell parent) {
			super(parent, SWT.NONE, "Rename", "Enter name:", "Name:");
			createControls();
		}

		boolean accepts(String text) {
			valueText.setText(text);
			return okButton.getEnabled();
		}

		String submit() {
			// The OK handler is invoked directly with no event, and getName then reads the value
			// it stored, which the test expects trimmed.
			okButtonWidgetSelected(null);
			return getName();
		}
	}

	@Test
	public void nameDialogRefusesBlankNamesAndStoresTrimmedOnes() {
		NameDialog dialog = new NameDialog(shell);
		// Whitespace alone leaves OK disabled. Surrounding spaces do not, and " Sales " is stored
		// as "Sales".
		assertFalse(dialog.accepts("   "));
		assertTrue(dialog.accepts(" Sales "));
		assertEquals("Sales", dialog.submit());
	}

	@Test
	public void treeComboHookSeesItsItemsWhenTheShellCloses() {
		// Starts at -1 so that the final assertion fails if onDispose is never called.
		final AtomicInteger items = new AtomicInteger(-1);
		TreeCombo combo = new TreeCombo(shell, SWT.READ_ONLY) {
			@Override
			protected void onDispose(Event event) {
				items.set(getAllItems().length);
			}
		};
		// The inner add returns the root item, which becomes the parent of "child", giving two
		// items in all.
		combo.add(combo.add(null, null, "root"), null, "child");
		// the shell disposes the combo's popup list before the combo
		shell.dispose();
		assertEquals(2, items.get());
	}
}
