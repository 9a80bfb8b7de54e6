/*
 * Handler that opens one entry from the user's most-recently-used project list, chosen by the
 * numeric command parameter used as a list index. It returns the active project when the service
 * reports OPENED, and null otherwise. With an empty list it returns true without opening anything.
 */
package pl.edu.agh.cast.command.project;

import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.ui.handlers.HandlerUtil;

import pl.edu.agh.cast.preferences.UserPreferences;
import pl.edu.agh.cast.project.IProjectService;
import pl.edu.agh.cast.project.MostRecentlyUsedProject;

public class OpenRecentProjectCommand extends AbstractHandler implements IHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		final List<MostRecentlyUsedProject> projects = UserPreferences.getInstance().getMostRecentlyUsedProjects();

		if (projects.isEmpty()) {
			return true;
		}

		// The parameter must be a decimal index inside the list; for example "0" picks the first
		// entry.
		MostRecentlyUsedProject project = projects.get(Integer.valueOf(event.getParameter("pl.edu.agh.cast.command.project.open-recent.parameter.number")));

		IProjectService projectService = HandlerUtil.getActiveWorkbenchWindow(event)
				.getService(IProjectService.class);
		
		boolean result = projectService.openRecentProject(project) == IProjectService.ProjectOpenStatus.OPENED;
		
		
		return result ? projectService.getActiveProject() : null;
	}
}
