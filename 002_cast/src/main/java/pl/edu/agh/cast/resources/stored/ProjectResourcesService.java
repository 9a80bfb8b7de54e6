/*
 * Keeps the project-level stored resources in step with the workbench's active project. The
 * constructor finds the ProjectSourceProvider through the service locator, registers this service
 * as its listener, then loads whatever project the provider reports now. Later changes arrive
 * through either sourceChanged overload. Both end in refresh, which reloads from the new project.
 */
package pl.edu.agh.cast.resources.stored;

import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.ui.ISourceProviderListener;
import org.eclipse.ui.services.IServiceLocator;
import org.eclipse.ui.services.ISourceProviderService;

import pl.edu.agh.cast.project.ProjectSourceProvider;
import pl.edu.agh.cast.resources.IProjectResourceService;
import pl.edu.agh.cast.util.Messages;

/**
 * Resources of the active project. The service follows the active project published by
 * {@link ProjectSourceProvider}, and is not opened while no project is active.
 */
public class ProjectResourcesService extends AbstractStoredResourcesService implements IProjectResourceService,
		ISourceProviderListener {

	public ProjectResourcesService(IServiceLocator serviceLocator) {
		// The cast assumes the provider registered under ACTIVE_PROJECT is a
		// ProjectSourceProvider; any other type fails here with a ClassCastException.
		ProjectSourceProvider provider = (ProjectSourceProvider) serviceLocator
				.getService(ISourceProviderService.class).getSourceProvider(ProjectSourceProvider.ACTIVE_PROJECT);
		provider.addSourceProviderListener(this);
		// If the current state lacks the key or maps it to null, the cast yields null and load
		// receives null.
		refresh((IProject) provider.getCurrentState().get(ProjectSourceProvider.ACTIVE_PROJECT));
	}

	@Override
	public void refresh(IProject project) {
		load(project);
	}

	@Override
	public String getName() {
		return Messages.ProjectResourcesService_name;
	}

	@Override
	public String getDescription() {
		return Messages.ProjectResourcesService_description;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void sourceChanged(int sourcePriority, Map sourceValuesByName) {
		// A multi-value notification may carry other sources; it is forwarded only when it holds
		// ACTIVE_PROJECT, so unrelated changes cause no reload.
		if (sourceValuesByName.containsKey(ProjectSourceProvider.ACTIVE_PROJECT)) {
			sourceChanged(sourcePriority, ProjectSourceProvider.ACTIVE_PROJECT,
					sourceValuesByName.get(ProjectSourceProvider.ACTIVE_PROJECT));
		}
	}

	@Override
	public void sourceChanged(int sourcePriority, String sourceName, Object sourceValue) {
		// The name check keeps other sources from reloading. The value is cast directly, so a null
		// active project reloads with null.
		if (ProjectSourceProvider.ACTIVE_PROJECT.equals(sourceName)) {
			refresh((IProject) sourceValue);
		}
	}
}
