package pl.edu.agh.cast.resources.stored;

import org.eclipse.ui.services.AbstractServiceFactory;
import org.eclipse.ui.services.IServiceLocator;

import pl.edu.agh.cast.resources.IProjectResourceService;
import pl.edu.agh.cast.resources.IWorkspaceResourceService;

/**
 * Creates the {@link IProjectResourceService} and the {@link IWorkspaceResourceService}. An
 * existing service of the parent locator is reused, so there is one of each in the workbench.
 */
public class StoredResourcesServiceFactory extends AbstractServiceFactory {

	@SuppressWarnings("rawtypes")
	@Override
	public Object create(Class serviceInterface, IServiceLocator parentLocator, IServiceLocator locator) {
		Object parentService = parentLocator.getService(serviceInterface);
		if (parentService != null) {
			return parentService;
		}
		if (IProjectResourceService.class.equals(serviceInterface)) {
			return new ProjectResourcesService(locator);
		}
		if (IWorkspaceResourceService.class.equals(serviceInterface)) {
			return new WorkspaceResourcesService();
		}
		return null;
	}
}
