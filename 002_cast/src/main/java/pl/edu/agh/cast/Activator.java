package pl.edu.agh.cast;

import java.io.File;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

import pl.edu.agh.cast.data.persistence.IDataAccessServices;
import pl.edu.agh.cast.data.persistence.IVersionManager;
import pl.edu.agh.cast.editor.IEditorManager;
import pl.edu.agh.cast.util.SystemInfo;

/**
 * Bundle activator for the core plug-in. It keeps the shared instance and creates the services
 * that other plug-ins contribute through extension points.
 */
public class Activator extends AbstractUIPlugin {
	// Plug-in ID
	public static final String PLUGIN_ID = "pl.edu.agh.cast.core"; //$NON-NLS-1$
	
	// Constants for data access service
	private static final String EDITOR_MANAGER_EXTENSION_ID = "pl.edu.agh.cast.editor.manager";
	public static final String PERSISTENCE_PROVIDER_EXTENSION_ID = "pl.edu.agh.cast.persistence.provider";
	public static final String VERSION_MANAGER_EXTENSION_ID = "pl.edu.agh.cast.persistence.versionmanager";
	
	/**
	 * Attribute names read from the contributing configuration elements.
	 */
	public static final String PERSISTENCE_PROVIDER_FACTORY = "factory";
	public static final String VERSION_MANAGER_POINT = "point";
	private static final String EDITOR_MANAGER_CLASS = "manager";
	
	// Constant for project record file
	public static final String DUMMY_PROJECT_FILE_EXTENSION = "link";
	
	// Constant for the name of the project that will be used to hold templates
	public static final String TEMPLATES_PROJECT_NAME = ".templates";
	
	// Constants for workspace location
	public static final String WORKSPACE_LOCATION = "workspace.location";
			
	// The shared instance
	private static Activator plugin;
	
	private static Logger log;
	
	public Activator() {
		plugin = this;
	}

	/**
	 * Stores the workspace root path in the WORKSPACE_LOCATION system property, so code can read
	 * it through System.getProperty.
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		
		// Get workspace location and store it in the system properties
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IWorkspaceRoot root = workspace.getRoot();
		
		IPath location = root.getLocation();
		File workspaceLocation = location.toFile();
		
		System.setProperty(WORKSPACE_LOCATION, workspaceLocation.toString());
		
		log = Logger.getLogger(Activator.class);
		
		// The guard keeps the message and the system info text from being built when debug logging
		// is off.
		if(log.isDebugEnabled()) {
			log.debug(new StringBuilder("Running bundle ")
							.append(context.getBundle().getSymbolicName())
							.append(", ver. ").append(context.getBundle().getVersion())
							.toString());
			log.debug(SystemInfo.getSystemInfo());
		}
	}

	public void stop(BundleContext context) throws Exception {
		// Cleared before the superclass stops, so getDefault returns null from here on.
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}
	
	public static IEditorManager getEditorManager() {
		IEditorManager manager = null;
		
		IConfigurationElement[] elements = Platform.getExtensionRegistry()
				.getConfigurationElementsFor(EDITOR_MANAGER_EXTENSION_ID);
		
		// Only the first contribution is used and any others are ignored. Returns null when none
		// is registered or when creating it fails.
		if (elements.length > 0) {
			try {
				manager = (IEditorManager)elements[0]
					.createExecutableExtension(EDITOR_MANAGER_CLASS);
			} catch (CoreException e) {
				log.warn(String.format("Failed to instantiate ConverterSpecification provided by extension: %1$s ",
						elements[0].getDeclaringExtension().getUniqueIdentifier()), e);
			}
		}

		return manager;
	}
	
	/**
	 * Factory that creates data access services according to the
	 * properties of the plug-in extension responsible for
	 * creating these services.
	 * 
	 * @return
	 * 			an instance of {@link IDataAccessServices}
	 * @throws Exception
	 */
	public static IDataAccessServices createDataAccessServices() throws Exception {
		IConfigurationElement[] elements = Platform.getExtensionRegistry()
			.getConfigurationElementsFor(PERSISTENCE_PROVIDER_EXTENSION_ID);

		// Exactly one persistence provider must be contributed. Zero or several contributions
		// throw, whereas the editor manager lookup just takes the first one.
		if (elements.length == 0)
			throw new Exception("Cannot initialize data access services.");
		if (elements.length > 1)
			throw new Exception("There is more then one data access services implementation.");
		
		try {
			// Instantiates the class named by the "factory" attribute of the single contribution.
			return (IDataAccessServices)elements[0]
				.createExecutableExtension(PERSISTENCE_PROVIDER_FACTORY);
		} catch (CoreException e) {
			throw new Exception(
					String.format("Failed to instantiate data access services provided by extension: %1$s ",
					elements[0].getDeclaringExtension().getUniqueIdentifier()), e);
		}
	}
	
	/**
	 * Factory for version manager services. Version manager 
	 * services are provided in plug-in extension (property 'point').
	 * 
	 * @return an instance of {@link IVersionManager}
	 * @throws Exception
	 */
	public static IVersionManager createVersionManager() throws Exception {
		IConfigurationElement[] elements = Platform.getExtensionRegistry()
			.getConfigurationElementsFor(VERSION_MANAGER_EXTENSION_ID);

		// Same one-contribution rule as the persistence provider.
		if (elements.length == 0)
			throw new Exception("Cannot initialize version manager.");
		if (elements.length > 1)
			throw new Exception("There is more then one version manager implementation.");
		
		try {
			// Instantiates the class named by the "point" attribute.
			return (IVersionManager)elements[0]
				.createExecutableExtension(VERSION_MANAGER_POINT);
		} catch (CoreException e) {
			throw new Exception(
					String.format("Failed to instantiate version manager provided by extension: %1$s ",
					elements[0].getDeclaringExtension().getUniqueIdentifier()), e);
		}
	}
}
