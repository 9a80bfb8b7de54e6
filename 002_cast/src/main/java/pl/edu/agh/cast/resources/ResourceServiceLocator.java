package pl.edu.agh.cast.resources;

import org.eclipse.ui.PlatformUI;

/**
 * A utility class aiding in getting references to resource services.
 * 
 */
public final class ResourceServiceLocator {

	/**
	 * These getters need a running workbench. The result is null when no factory supplies the
	 * requested interface.
	 */
	public static IProjectResourceService getProjectService() {
		return PlatformUI.getWorkbench().getService(IProjectResourceService.class);
	}

	public static IWorkspaceResourceService getWorkspaceService() {
		return PlatformUI.getWorkbench().getService(IWorkspaceResourceService.class);
	}

	public static IBuiltinResourceService getBuiltinService() {
		return PlatformUI.getWorkbench().getService(IBuiltinResourceService.class);
	}

	public static void init() {
		// Forces the project service to be created.
		getProjectService();
	}

}
