/*
 * Builds the main window's menu bar and tool bar. ActionBarAdvisor calls makeActions first, which
 * creates and registers the Preferences and Quit actions; fillMenuBar and fillCoolBar then place
 * those fields. In File and Window, the additions marker comes before a separator and the fixed
 * action, so contributed items land above Exit and Preferences.
 */
package pl.edu.agh.cast.ui.advisor;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;

import pl.edu.agh.cast.util.Messages;

/**
 * Makes the standard workbench actions and the groups that plugin.xml menu contributions fill:
 * "menu:file?after=additions" (File menu, above Exit), "menu:edit?after=additions" (Edit menu),
 * "menu:org.eclipse.ui.main.menu?after=additions" (top-level menus, before Window),
 * "menu:window?after=additions" (Window menu, above Preferences) and
 * "toolbar:org.eclipse.ui.main.toolbar?after=additions" (tool bars).
 */
public class ApplicationActionBarAdvisor extends ActionBarAdvisor {

	private IWorkbenchAction preferencesAction;

	private IWorkbenchAction exitAction;

	public ApplicationActionBarAdvisor(IActionBarConfigurer configurer) {
		super(configurer);
	}

	@Override
	protected void makeActions(IWorkbenchWindow window) {
		preferencesAction = ActionFactory.PREFERENCES.create(window);
		// Registering hands the action to the advisor, which then takes care of its key binding
		// and disposes it with the window.
		register(preferencesAction);
		exitAction = ActionFactory.QUIT.create(window);
		register(exitAction);
	}

	@Override
	protected void fillMenuBar(IMenuManager menuBar) {
		// The id M_FILE is what the "menu:file" locations in contributions are matched against;
		// the Edit and Window menus below work the same way with their ids.
		MenuManager fileMenu = new MenuManager(Messages.ApplicationActionBarAdvisor_0, IWorkbenchActionConstants.M_FILE);
		fileMenu.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
		fileMenu.add(new Separator());
		fileMenu.add(exitAction);
		menuBar.add(fileMenu);
		MenuManager editMenu = new MenuManager(Messages.ApplicationActionBarAdvisor_1, IWorkbenchActionConstants.M_EDIT);
		editMenu.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
		menuBar.add(editMenu);
		// This marker sits on the bar itself, after Edit and before Window, so contributed
		// top-level menus appear between the two.
		menuBar.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
		MenuManager windowMenu = new MenuManager(Messages.ApplicationActionBarAdvisor_6,
				IWorkbenchActionConstants.M_WINDOW);
		windowMenu.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
		windowMenu.add(new Separator());
		windowMenu.add(preferencesAction);
		menuBar.add(windowMenu);
	}

	@Override
	protected void fillCoolBar(ICoolBarManager coolBar) {
		// The cool bar gets only a marker; every tool bar item comes from contributions.
		coolBar.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
	}
}
