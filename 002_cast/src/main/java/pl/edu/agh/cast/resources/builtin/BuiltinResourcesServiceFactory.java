package pl.edu.agh.cast.resources.builtin;

import org.eclipse.ui.services.AbstractServiceFactory;
import org.eclipse.ui.services.IServiceLocator;

import pl.edu.agh.cast.resources.IBuiltinResourceService;

/**
 * A factory that creates instances of {@link IBuiltinResourceService}. An
 * existing service from the parent locator is reused.
 * 
 */
public class BuiltinResourcesServiceFactory extends AbstractServiceFactory {

	@Override
	public Object create(Class serviceInterface,
			IServiceLocator parentLocator, IServiceLocator locator) {
		// Only IBuiltinResourceService is served here. Reusing the parent locator's instance keeps
		// one service per locator hierarchy, so the extension registry is read once.
		if (!IBuiltinResourceService.class.equals(serviceInterface))
			return null;
		Object parentService = parentLocator
				.getService(IBuiltinResourceService.class);
		if (parentService == null) {
			return new BuiltinResourcesService(
					new RCPBuiltinResourcesReader());
		} else {
			return parentService;
		}
	}

}
