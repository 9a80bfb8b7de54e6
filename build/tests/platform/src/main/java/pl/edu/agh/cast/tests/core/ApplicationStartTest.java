package pl.edu.agh.cast.tests.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.eclipse.ui.keys.IBindingService;
import org.junit.Test;

import pl.edu.agh.cast.resources.util.ResourcesUtil;
import pl.edu.agh.cast.tests.UI;

/**
 * The program starts with the welcome panel (no project is open in
 * a new workspace), its main window offers the standard menus with the project commands, its key
 * scheme is active and its services are registered.
 */
public class ApplicationStartTest {

	@Test
	public void startShowsTheWelcomePanelTheMenusAndTheKeyScheme() throws Exception {
		Shell welcome = UI.waitForShell("Welcome"); //$NON-NLS-1$
		UI.async(() -> welcome.close());
		UI.run(() -> {
			IWorkbench workbench = PlatformUI.getWorkbench();
			assertEquals("pl.edu.agh.cast.keys.scheme", //$NON-NLS-1$
					workbench.getService(IBindingService.class).getActiveScheme().getId());
			WorkbenchWindow window = (WorkbenchWindow) workbench.getWorkbenchWindows()[0];
			MenuManager bar = window.getMenuManager();
			assertNotNull(bar.find(IWorkbenchActionConstants.MB_ADDITIONS));
			for (String menu : new String[] { IWorkbenchActionConstants.M_FILE, IWorkbenchActionConstants.M_EDIT,
					IWorkbenchActionConstants.M_WINDOW }) {
				assertNotNull(((IMenuManager) bar.find(menu)).find(IWorkbenchActionConstants.MB_ADDITIONS));
			}
			List<String> file = menuItems(window.getShell(), "File"); //$NON-NLS-1$
			assertEquals(Arrays.asList("New Project...", "Open Project...", "Open Recent", "Rename Project...", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					"Close Project", "Welcome..."), file.subList(0, 6)); //$NON-NLS-1$ //$NON-NLS-2$
			assertEquals("Exit", file.get(file.size() - 1)); //$NON-NLS-1$
			return null;
		});
		// every resource service answers: an unknown icon falls back to the built-in missing image
		assertEquals("Missing image", UI.run(() -> ResourcesUtil.findResource("no.such.icon").getLabel())); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static List<String> menuItems(Shell shell, String menuText) {
		for (MenuItem top : shell.getMenuBar().getItems()) {
			if (menuText.equals(top.getText().replace("&", ""))) { //$NON-NLS-1$ //$NON-NLS-2$
				Menu menu = top.getMenu();
				menu.notifyListeners(SWT.Show, new Event());
				List<String> items = new ArrayList<String>();
				for (MenuItem item : menu.getItems()) {
					if (!item.getText().isEmpty()) {
						items.add(item.getText().replace("&", "").replaceAll("\t.*", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					}
				}
				menu.notifyListeners(SWT.Hide, new Event());
				return items;
			}
		}
		throw new AssertionError("No menu " + menuText); //$NON-NLS-1$
	}
}
