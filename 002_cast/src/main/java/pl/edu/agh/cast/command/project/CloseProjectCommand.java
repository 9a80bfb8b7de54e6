/*
 * Handler that asks the active window's project service to close the currently active project and
 * returns null, ignoring whether the close succeeded.
 */
package pl.edu.agh.cast.command.project;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.handlers.HandlerUtil;

import pl.edu.agh.cast.project.IProjectService;

public class CloseProjectCommand extends AbstractHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {
		IProjectService projectService = HandlerUtil.getActiveWorkbenchWindow(event)
				.getService(IProjectService.class);
		
		projectService.closeProject(projectService.getActiveProject());
		return null;
	}
}
