package pl.edu.agh.cast.tests;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.Manifest;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;

/**
 * Runs the extension registry without OSGi, for tests on the plain class path: it contributes the
 * plugin.xml of the named module folders and becomes the registry that
 * {@code Platform.getExtensionRegistry()} returns. Executable extensions load with Class.forName.
 */
public final class TestRegistry {

	private static final Object TOKEN = new Object();

	private static IExtensionRegistry registry;

	private static final Set<String> loaded = new HashSet<String>();

	private TestRegistry() {
	}

	/**
	 * Contributes the plugin.xml of each module folder (e.g. "005_data") not contributed yet.
	 *
	 * @return the registry
	 */
	public static synchronized IExtensionRegistry load(String... folders) {
		if (registry == null) {
			registry = RegistryFactory.createRegistry(null, TOKEN, TOKEN);
			try {
				RegistryFactory.setDefaultRegistryProvider(() -> registry);
			} catch (CoreException e) {
				throw new IllegalStateException(e);
			}
		}
		for (String folder : folders) {
			if (loaded.add(folder)) {
				File dir = findFolder(folder);
				try (InputStream manifest = new FileInputStream(new File(dir, "META-INF/MANIFEST.MF")); //$NON-NLS-1$
				        InputStream xml = new FileInputStream(new File(dir, "plugin.xml"))) { //$NON-NLS-1$
					String bsn = new Manifest(manifest).getMainAttributes().getValue("Bundle-SymbolicName") //$NON-NLS-1$
					        .split(";")[0].trim(); //$NON-NLS-1$
					registry.addContribution(xml, ContributorFactorySimple.createContributor(bsn), false, bsn, null,
					        TOKEN);
				} catch (IOException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return registry;
	}

	private static File findFolder(String folder) {
		for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir != null; dir = dir //$NON-NLS-1$
		        .getParentFile()) {
			if (new File(dir, folder + "/plugin.xml").isFile()) { //$NON-NLS-1$
				return new File(dir, folder);
			}
		}
		throw new IllegalArgumentException("No plugin.xml for " + folder); //$NON-NLS-1$
	}
}
