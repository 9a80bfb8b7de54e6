package pl.edu.agh.cast.ui.advisor;

import org.apache.log4j.Logger;
import org.eclipse.core.commands.Command;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.internal.Workbench;
import org.eclipse.ui.internal.WorkbenchWindow;

import pl.edu.agh.cast.CoreServiceLocator;
import pl.edu.agh.cast.project.IProjectService;
import pl.edu.agh.cast.resources.ResourceServiceLocator;
import pl.edu.agh.cast.ui.ApplicationPartAdapter;
import pl.edu.agh.cast.ui.ApplicationPerspectiveAdapter;
import pl.edu.agh.cast.ui.debug.CommandExecutionLogger;

/**
 * Workbench lifecycle hooks that start the CAST core services, drive the project service through
 * startup and shutdown, and set up listeners on the first window.
 */
public class ApplicationWorkbenchAdvisor extends WorkbenchAdvisor {
	private static Logger log = Logger
			.getLogger(ApplicationWorkbenchAdvisor.class);

	@Override
	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(
			IWorkbenchWindowConfigurer configurer) {
		return new ApplicationWorkbenchWindowAdvisor(configurer);
	}

	@Override
	public void initialize(IWorkbenchConfigurer configurer) {
		// The base configuration is applied before the core services start.
		super.initialize(configurer);

		// Start CAST core services
		try {
			CoreServiceLocator.initialize();
		} catch (Exception e) {
			// FIXME handle failed initialization
			log.fatal("Failed to initialize core CAST services", e);
			// On failure the workbench is asked to close, but this method still continues and
			// enables save and restore below.
			configurer.getWorkbench().close();
		}

		// Enable state saving and restoring (eg. active editors)
		configurer.setSaveAndRestore(true);
		// The state is saved on exit, when editors whose input cannot be restored are closed. The
		// platform's periodic save would keep their tabs, which fail to open after a killed run.
		((Workbench) configurer.getWorkbench()).setEnableAutoSave(false);
	}

	/*
	 * Called on startup, before the first workbench window is opened.
	 */
	@Override
	public void preStartup() {
		// Add listener for tracing command execution
		if (log.isDebugEnabled()) {
			// Tracing is decided once, at startup. Commands defined later get no listener, and
			// turning on debug afterwards has no effect until restart.
			ICommandService commandService = PlatformUI
					.getWorkbench().getAdapter(ICommandService.class);
			for (Command command : commandService.getDefinedCommands()) {
				// The logger is named after the runtime class of the command object, not after the
				// command id.
				command.addExecutionListener(new CommandExecutionLogger(
						command.getClass()));
			}
		}

		// Pre-startup a project service
		getProjectService().preStartup(); // FIXME handle initialization failure

	}

	/*
	 * Performed after the window is opened.
	 */
	@Override
	public void postStartup() {
		// The project service is started before the listeners and resource services below are
		// attached.
		getProjectService().postStartup();

		// add listener to active window to react to perspective change
		PlatformUI
				.getWorkbench()
				.getActiveWorkbenchWindow()
				.addPerspectiveListener(new ApplicationPerspectiveAdapter());

		// get rid of perspective bar context menu listeners
		disablePerspectiveBarListeners();

		// attach the part listener to the active workbench page
		addPageAdapter();

		ResourceServiceLocator.init();
	}

	/**
	 * Disables the perspective bar context menu listeners.
	 */
	private void disablePerspectiveBarListeners() {
		// This relies on the active window being the internal WorkbenchWindow implementation.
		// Otherwise the cast throws.
		WorkbenchWindow window = (WorkbenchWindow) PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow();
		// The 4.x perspective bar is a trim tool control whose tool bar is the first control
		// nested in its widget.
		MUIElement perspectiveBar = window.getService(EModelService.class)
				.find("PerspectiveSwitcher", window.getModel()); //$NON-NLS-1$
		Control control = (Control) perspectiveBar.getWidget();
		while (!(control instanceof ToolBar)) {
			control = ((Composite) control).getChildren()[0];
		}
		ToolBar toolBar = (ToolBar) control;
		Listener[] menuDetectListeners = toolBar.getListeners(SWT.MenuDetect);
		if (menuDetectListeners == null) {
			return;
		}
		// Removing every MenuDetect listener stops the perspective bar from showing its context
		// menu.
		for (Listener l : menuDetectListeners) {
			toolBar.removeListener(SWT.MenuDetect, l);
		}

	}

	private void addPageAdapter() {
		// Assumes an active workbench window exists. A null window here throws on the next line.
		IWorkbenchWindow window = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow();
		IWorkbenchPage page = window.getActivePage();

		// If the active window has no active page yet, take the first window that has one.
		if (page == null) {
			IWorkbenchWindow[] windows = PlatformUI.getWorkbench()
					.getWorkbenchWindows();
			for (int i = 0; i < windows.length; i++) {
				if (windows[i] != null) {
					window = windows[i];
					page = windows[i].getActivePage();
					if (page != null) {
						break;
					}
				}
			}
		}
		// If no window has an active page, page is still null here and this call throws.
		page.addPartListener(new ApplicationPartAdapter());
	}
	
	/*
	 * Called after the workbench window is closed and everything is disposed.
	 */
	@Override
	public void postShutdown() {
		getProjectService().postShutdown();
	}

	@Override
	public String getInitialWindowPerspectiveId() {
		return "pl.edu.agh.cast.table.editor.TableEditor"; // FIXME remove hardcoded perspective id
	}

	@Override
	public void eventLoopException(Throwable exception) {
		// The error is logged first, so it is recorded whatever the default handling does
		// afterwards.
		log.error("An unexpected error occured", exception);

		super.eventLoopException(exception);
	}

	private IProjectService getProjectService() {
		// The service is looked up again on every call rather than cached.
		return getWorkbenchConfigurer().getWorkbench()
				.getService(IProjectService.class);
	}
}
