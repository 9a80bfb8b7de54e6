package pl.edu.agh.cast.resources.stored;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;

import pl.edu.agh.cast.Activator;
import pl.edu.agh.cast.resources.IWorkspaceResourceService;
import pl.edu.agh.cast.util.Messages;

/**
 * Resources of the workspace (such as import and merge templates), kept in the workspace project
 * named {@link Activator#TEMPLATES_PROJECT_NAME}, which is created when missing.
 */
public class WorkspaceResourcesService extends AbstractStoredResourcesService implements IWorkspaceResourceService {

	private static Logger log = Logger.getLogger(WorkspaceResourcesService.class);

	public WorkspaceResourcesService() {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(Activator.TEMPLATES_PROJECT_NAME);
		try {
			if (!project.exists()) {
				project.create(null);
			}
			project.open(null);
			load(project);
		} catch (CoreException e) {
			log.error("Cannot open the workspace resources project", e); //$NON-NLS-1$
			load(null);
		}
	}

	@Override
	public String getName() {
		return Messages.WorkspaceResourcesService_name;
	}

	@Override
	public String getDescription() {
		return Messages.WorkspaceResourcesService_description;
	}
}
