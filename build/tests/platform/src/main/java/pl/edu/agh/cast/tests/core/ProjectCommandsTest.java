/*
 * Exercises the project commands through the workbench command and handler services, together with
 * the dialogs they open. A test that opens a dialog starts the command with UI.async, since the
 * dialog blocks, then waits for its shell and fills it inside UI.run; other steps call the project
 * service directly. closeProject runs before and after every test, closing leftover dialogs and
 * the active project, and each test creates its projects under its own temporary folder. execute
 * puts the main window in the context as the active shell, so handlers run as they do after a menu
 * click.
 */
package pl.edu.agh.cast.tests.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static pl.edu.agh.cast.tests.Widgets.all;
import static pl.edu.agh.cast.tests.Widgets.button;
import static pl.edu.agh.cast.tests.Widgets.select;
import static pl.edu.agh.cast.tests.Widgets.service;
import static pl.edu.agh.cast.tests.Widgets.waitUntil;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IExecutionListener;
import org.eclipse.core.commands.NotHandledException;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Path;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.ISources;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.edu.agh.cast.preferences.UserPreferences;
import pl.edu.agh.cast.project.ProjectUtil;
import pl.edu.agh.cast.tests.UI;
import pl.edu.agh.cast.tests.Widgets;

/**
 * The program's project commands and dialogs: create a project (forbidden names
 * refused), close it and open it again through its .link file and the recent list, rename it, and
 * the welcome panel's links.
 */
public class ProjectCommandsTest {

	/**
	 * Common id prefix of the commands; execute appends the short command name, and the
	 * open-recent parameter id is built from it as well.
	 */
	private static final String PREFIX = "pl.edu.agh.cast.command."; //$NON-NLS-1$

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Runs both before and after each test, so a project left open by an earlier test or by a
	 * failed assertion does not decide which project is active.
	 */
	@Before
	@After
	public void closeProject() throws Exception {
		Widgets.closeDialogs();
		UI.run(() -> service().closeProject(service().getActiveProject()));
	}

	@Test
	public void createRefusesForbiddenNamesAndCreatesTheProject() throws Exception {
		UI.async(() -> execute("project.create", null)); //$NON-NLS-1$
		Shell dialog = UI.waitForShell("New Project"); //$NON-NLS-1$
		UI.run(() -> {
			// Field 1 takes the location and field 0 the name; with the location filled, a name
			// containing a dot must keep OK disabled and show its error in the third label.
			List<Text> fields = all(dialog, Text.class);
			fields.get(1).setText(tmp.getRoot().getPath());
			fields.get(0).setText("a.b"); //$NON-NLS-1$
			assertFalse(button(dialog, "OK").isEnabled()); //$NON-NLS-1$
			assertEquals("The name must not contain the character .", all(dialog, Label.class).get(2).getText()); //$NON-NLS-1$
			fields.get(0).setText("case1"); //$NON-NLS-1$
			select(button(dialog, "OK")); //$NON-NLS-1$
			return null;
		});
		// The project becomes active only after the dialog has closed, so the test polls for it
		// rather than reading it at once.
		waitUntil(() -> UI.run(() -> service().getActiveProject() != null));
		assertEquals("case1", UI.run(() -> service().getActiveProject().getName())); //$NON-NLS-1$
		// The project lives in a folder named after it under the chosen location, holding the
		// name.link file that reopening uses.
		assertTrue(new File(tmp.getRoot(), "case1/case1.link").isFile()); //$NON-NLS-1$
	}

	@Test
	public void closedProjectOpensThroughItsLinkFileAndTheRecentList() throws Exception {
		// create returns the project folder, so the link file path is that folder plus the project
		// name and .link.
		String link = create("case2") + "/case2.link"; //$NON-NLS-1$ //$NON-NLS-2$
		UI.run(() -> execute("project.close", null)); //$NON-NLS-1$
		assertNull(UI.run(() -> service().getActiveProject()));
		// openExistingProject must return true here and leave the project behind the link file
		// active.
		assertTrue(UI.run(() -> service().openExistingProject(link, false)));
		assertEquals("case2", UI.run(() -> service().getActiveProject().getName())); //$NON-NLS-1$
		UI.run(() -> execute("project.close", null)); //$NON-NLS-1$
		// Parameter "0" picks the first entry of the recent list, which the assertion below shows
		// is the project just closed.
		UI.run(() -> execute("project.open-recent", "0")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("case2", UI.run(() -> service().getActiveProject().getName())); //$NON-NLS-1$
	}

	@Test
	public void renameChangesTheDisplayNameAndTheRecentEntry() throws Exception {
		create("case3"); //$NON-NLS-1$
		// Started asynchronously because the rename dialog blocks until it is closed.
		UI.async(() -> execute("project.rename", null)); //$NON-NLS-1$
		Shell dialog = UI.waitForShell("Rename Project"); //$NON-NLS-1$
		UI.run(() -> {
			all(dialog, Text.class).get(0).setText("Third case"); //$NON-NLS-1$
			select(button(dialog, "OK")); //$NON-NLS-1$
			return null;
		});
		IProject project = UI.run(() -> service().getActiveProject());
		// The new name is applied after the dialog closes, so the display name is polled rather
		// than read at once.
		waitUntil(() -> "Third case".equals(ProjectUtil.getInstance().getDisplayName(project))); //$NON-NLS-1$
		// Index 0 of the most-recently-used list is this project, showing its recent entry carries
		// the new display name and not the folder name case3.
		assertEquals("Third case", UserPreferences.getInstance().getMostRecentlyUsedProjects().get(0).getName()); //$NON-NLS-1$
	}

	@Test
	public void welcomePanelLinksRunCreateAndTurnThePanelOff() throws Exception {
		create("case4"); //$NON-NLS-1$
		// preExecute fires as soon as the create command starts, before its dialog opens, so the
		// latch shows the link ran the command without the test having to finish that dialog.
		CountDownLatch created = new CountDownLatch(1);
		IExecutionListener listener = new IExecutionListener() {
			@Override
			public void preExecute(String commandId, ExecutionEvent event) {
				created.countDown();
			}

			@Override
			public void postExecuteSuccess(String commandId, Object returnValue) {
			}

			@Override
			public void postExecuteFailure(String commandId, ExecutionException exception) {
			}

			@Override
			public void notHandled(String commandId, NotHandledException exception) {
			}
		};
		// The listener is attached to the shared command object, so any execution of
		// project.create, however started, counts down the latch.
		Command create = PlatformUI.getWorkbench().getService(ICommandService.class).getCommand(
				PREFIX + "project.create"); //$NON-NLS-1$
		create.addExecutionListener(listener);
		try {
			UI.async(() -> execute("welcome", null)); //$NON-NLS-1$
			Shell welcome = UI.waitForShell("Welcome"); //$NON-NLS-1$
			UI.run(() -> {
				select(all(welcome, Link.class).get(0));
				return null;
			});
			// Waits up to ten seconds; await returns false on timeout and the assertion fails.
			assertTrue(created.await(10, TimeUnit.SECONDS));
		} finally {
			// Removed in finally so the listener does not outlive this test on the shared command.
			create.removeExecutionListener(listener);
		}
		// Closes the New Project dialog the link opened before the welcome panel is shown again.
		Widgets.closeDialogs();
		UI.async(() -> execute("welcome", null)); //$NON-NLS-1$
		Shell again = UI.waitForShell("Welcome"); //$NON-NLS-1$
		try {
			UI.run(() -> {
				// A Link reports the clicked anchor's href in event.text, so sending
				// "recent-always" to the second link runs the handler a click on that anchor would
				// run.
				Event event = new Event();
				event.text = "recent-always"; //$NON-NLS-1$
				all(again, Link.class).get(1).notifyListeners(SWT.Selection, event);
				return null;
			});
			// The choice turns the startup welcome panel off, and case4, the most recent project,
			// is active afterwards.
			assertEquals("false", UserPreferences.getInstance().getPreference( //$NON-NLS-1$
					UserPreferences.Pref.SHOW_PROJECT_STARTUP_DIALOG));
			assertEquals("case4", UI.run(() -> service().getActiveProject().getName())); //$NON-NLS-1$
		} finally {
			// Restores the startup panel setting even if an assertion failed, so later starts
			// still show the panel.
			UserPreferences.getInstance().setPreference(UserPreferences.Pref.SHOW_PROJECT_STARTUP_DIALOG, "true"); //$NON-NLS-1$
		}
	}

	/**
	 * Creates and opens a project without any dialog; the folder is made first and its path is
	 * returned for building the link file path.
	 */
	private String create(String name) throws Exception {
		File location = new File(tmp.getRoot(), name);
		location.mkdirs();
		UI.run(() -> {
			service().openNewProject(name, Path.fromOSString(location.getPath()));
			return null;
		});
		return location.getPath();
	}

	/**
	 * number is the open-recent index; null builds the command with no parameter map. Any failure,
	 * an unhandled command included, is rethrown unchecked so the surrounding UI.run fails with
	 * its cause.
	 */
	private static Object execute(String command, String number) {
		try {
			ICommandService commands = PlatformUI.getWorkbench().getService(ICommandService.class);
			ParameterizedCommand parameterized = ParameterizedCommand.generateCommand(commands.getCommand(PREFIX
					+ command), number == null ? null : Collections.singletonMap(PREFIX
					+ "project.open-recent.parameter.number", number)); //$NON-NLS-1$
			// the main window is the active shell, as after a click in its menu
			IHandlerService handlers = PlatformUI.getWorkbench().getService(IHandlerService.class);
			// false leaves the current selection out of the snapshot; adding the shell to this
			// copy leaves the workbench's own evaluation context unchanged.
			IEvaluationContext context = handlers.createContextSnapshot(false);
			context.addVariable(ISources.ACTIVE_SHELL_NAME, PlatformUI.getWorkbench().getWorkbenchWindows()[0]
					.getShell());
			// Runs the handler active in that context and returns its result, which UI.run hands
			// back to the test.
			return handlers.executeCommandInContext(parameterized, null, context);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
