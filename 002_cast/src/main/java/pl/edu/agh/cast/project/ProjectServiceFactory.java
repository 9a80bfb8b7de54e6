/*
 * Supplies IProjectService to workbench service locators and returns null for any other interface.
 * A child locator reuses its parent's service, and a new ProjectService is created only when the
 * parent has none.
 */
package pl.edu.agh.cast.project;

import org.eclipse.ui.services.AbstractServiceFactory;
import org.eclipse.ui.services.IServiceLocator;

public class ProjectServiceFactory extends AbstractServiceFactory {

	@Override
	public Object create(Class serviceInterface, IServiceLocator parentLocator,
			IServiceLocator locator) {
		
		if (!IProjectService.class.equals(serviceInterface)) {
			return null;
		}

		Object parentService = parentLocator.getService(IProjectService.class);
		if (parentService == null) {
			// Create the main object
			return new ProjectService(locator);
		}
		return parentService;
	}

}
