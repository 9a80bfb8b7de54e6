/*
 * Builds a VirtualTree on a throwaway shell with an anonymous content provider that describes a
 * two-level hierarchy, sets an input, expands one group and checks that both a top-level row and
 * the group's child can be found in the underlying table viewer.
 */
package pl.edu.agh.cast.ui.common.virtualtree;

import static org.junit.Assert.assertNotNull;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * Rows of the flat tree after a group is expanded.
 */
public class VirtualTreeTest {

	@Test
	public void rowsAreFoundByElementAfterExpanding() {
		Shell shell = new Shell(Display.getDefault());
		// The finally block disposes the shell even when an assertion fails, so a failing test
		// still releases the shell and its widgets.
		try {
			final VirtualTree tree = new VirtualTree(shell, SWT.NONE, (t, element) -> true);
			tree.setContentProvider(new VirtualTreeContentProvider(tree) {
				@Override
				protected Collection<? extends Object> getChildren(Object element) {
					return "group".equals(element) ? Arrays.asList("member") : Collections.emptyList();
				}

				@Override
				protected boolean hasChildren(Object element) {
					return "group".equals(element);
				}

				@Override
				protected Collection<? extends Object> getCollectionInput(Object inputElement) {
					return Arrays.asList("group", "other");
				}

				@Override
				protected boolean hasParent(Object element) {
					// hasParent and getParent agree: only "member" has a parent, and that parent
					// is "group".
					return "member".equals(element);
				}

				@Override
				protected Object getParent(Object element) {
					return "member".equals(element) ? "group" : null;
				}
			});
			// The input object itself is ignored, because getCollectionInput returns the same two
			// top-level elements for any input.
			tree.setInput(new Object());
			tree.setElementExpanded("group", true);
			assertNotNull(tree.getTableViewer().testFindItem("other"));
			assertNotNull(tree.getTableViewer().testFindItem("member"));
		} finally {
			shell.dispose();
		}
	}
}
