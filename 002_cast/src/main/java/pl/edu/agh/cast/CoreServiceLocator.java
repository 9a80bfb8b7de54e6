/*
 * Gathers the core services in one place: the synchronized initialize fetches the editor manager
 * once and prepares persistence services, and the getters then return them.
 */
package pl.edu.agh.cast;

import org.eclipse.ui.PlatformUI;

import pl.edu.agh.cast.data.persistence.ObservablePersistenceProvider;
import pl.edu.agh.cast.data.persistence.PersistenceServicesLocator;
import pl.edu.agh.cast.editor.IEditorManager;
import pl.edu.agh.cast.resources.IBuiltinResourceService;

public class CoreServiceLocator {
	private static IEditorManager editorManager;
	
	public static synchronized void initialize() throws Exception {
		if (editorManager == null) {
			editorManager = Activator.getEditorManager();
		}
		PersistenceServicesLocator.initialize();
		// The returned service is discarded; the call only makes the workbench create it.
		PlatformUI.getWorkbench().getService(IBuiltinResourceService.class);
	}

	public static ObservablePersistenceProvider getPersistenceProvider() {
		return PersistenceServicesLocator.getProvider();
	}

	public static IEditorManager getEditorManager() {
		return editorManager;
	}
}
