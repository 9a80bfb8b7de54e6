/*
 * Finds an external executable either among the entries of the plug-in bundle or in the
 * directories listed in the PATH variable, and remembers both locations. initializePath must run
 * first: it looks in the bundle, logs and carries on if that fails, then scans PATH.
 * getExecutableLocation prefers the bundled location over the PATH one, getBinDirectory takes its
 * parent, and getExecutablePath looks for a sibling executable by name in that directory.
 * ExecutableFinder and isExecutable supply the file test that both searches share.
 */
package pl.edu.agh.cast.common.external.executable;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;

import org.apache.log4j.Logger;
import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.BundleContext;

public class ExternalExecutablePathService {

	/**
	 * location of the executable found on the PATH
	 */
	private String autodetectedDotLocation;

	/**
	 * location of the executable bundled inside our plugin
	 */
	private String bundledDotLocation;

	private static Logger log = Logger.getLogger(ExternalExecutablePathService.class);

	/**
	 * Accepts executable files whose name equals nameToMatch ignoring case, or starts with
	 * nameToMatch plus a dot with case kept; for "dot" it accepts "DOT" and "dot.exe" but not
	 * "Dot.exe".
	 */
	private static class ExecutableFinder implements FileFilter {

		private String nameToMatch;

		public ExecutableFinder(String nameToMatch) {
			this.nameToMatch = nameToMatch;
		}

		@Override
		public boolean accept(File candidate) {
			if (!isExecutable(candidate)) {
				return false;
			}

			if (candidate.getName().equalsIgnoreCase(nameToMatch)) {
				return true; // match without extension
			}
			if (candidate.getName().startsWith(nameToMatch + '.')) {
				return true; // matches with extension, e.g. "dot.exe"
			}
			return false;
		}
	}

	/**
	 * Looks for the executable bundled in the plugin, and then for one installed on the PATH.
	 */
	public void initializePath(BundleContext context, String pluginZipFile, String zipFileGlob, String executableName) {
            try {
                // An IOException here only stops the bundle lookup, and PATH detection below still
                // runs; the returned path is not used because extractBinaries already stores it in
                // bundledDotLocation.
                extractBinaries(context, pluginZipFile, zipFileGlob);
            } catch (IOException e) {
                log.error("Error looking for bundled executable.");
            }

            autodetectExecutables(executableName);
	}

        public String autodetectExecutables(String name) {
            // Reset first so that a failed search leaves null rather than an earlier result.
            autodetectedDotLocation = null;

            String paths = System.getenv("PATH"); //$NON-NLS-1$
            if (paths != null) {
                for (String path : paths.split(File.pathSeparator)) {
                    File directory = new File(path);

                    {
                        // listFiles returns null for a PATH entry that is not a readable
                        // directory, and the check below skips it.
                        File[] matchingFiles = directory.listFiles(new ExecutableFinder(name));

                        if (matchingFiles != null && matchingFiles.length > 0) {
                            File dotExecutable = matchingFiles[0];
                            autodetectedDotLocation = dotExecutable.getAbsolutePath();
                            // The first PATH directory with a match wins, following the order in
                            // which the variable lists them.
                            break; // break path
                        }
                    }
                }
            }

            return autodetectedDotLocation;
        }

        public static boolean isExecutable(File file) {
            if (file.isFile()) {
                // On Windows any regular file counts; elsewhere the file system's executable
                // attribute decides.
                if (Platform.getOS().equals(Platform.OS_WIN32)) {
                    return true;
                } else {
                    IFileStore dotStore = EFS.getLocalFileSystem().fromLocalFile(file);
                    if (dotStore != null) {
                        return dotStore.fetchInfo().getAttribute(EFS.ATTRIBUTE_EXECUTABLE);
                    }
                }
            }

            return false;
        }

	private String extractBinaries(BundleContext context, String pluginZipFile, String zipFileGlob) throws IOException {
            // The search is not recursive, and only the first matching entry is used.
            Enumeration<?> dotEnum = context.getBundle().findEntries(pluginZipFile, zipFileGlob, false);

            if (dotEnum != null && dotEnum.hasMoreElements()) {
                URL dotURL = (URL) dotEnum.nextElement();

                // extract directory part in which dot binaries are located
                URL dotPartLocationURL = new URL(dotURL, "."); //$NON-NLS-1$

                URL fileDotPartLocationUrl = FileLocator.toFileURL(dotPartLocationURL);

                // If the bundle directory cannot be given as a file URL, null is returned and
                // bundledDotLocation keeps its earlier value.
                if (!fileDotPartLocationUrl.getProtocol().startsWith("file")) { //$NON-NLS-1$
                    log.error("Unexpected protocol for location of binaries: '" + fileDotPartLocationUrl + //$NON-NLS-1$
                    "'"); //$NON-NLS-1$
                    return null;
                }

                bundledDotLocation = FileLocator.toFileURL(dotURL).getPath();

                return bundledDotLocation;
            }

            return null;
        }

	/**
	 * Get path to executable file to use
	 */
	public IPath getExecutableLocation() {
		if (bundledDotLocation != null) {
                    return new Path(bundledDotLocation);
                }
		if (autodetectedDotLocation != null) {
                    return new Path(autodetectedDotLocation);
                }

            return null;
	}

	/**
	 * Get path to directory containing the executable to use
	 */
	public IPath getBinDirectory() {
		IPath dotPath = getExecutableLocation();
		return dotPath == null ? null : dotPath.removeLastSegments(1);
	}

	public IPath getExecutablePath(String name) {
            // Example: with the executable at /opt/tool/bin/dot, a request for "neato" lists
            // /opt/tool/bin and returns the first file that ExecutableFinder accepts, such as
            // neato or neato.exe.
            if (getBinDirectory() == null) {
                return null;
            }

            File directory = getBinDirectory().toFile();

            File[] matchingFiles = directory.listFiles(new ExecutableFinder(name));

            if (matchingFiles != null && matchingFiles.length > 0) {
                File dotExecutable = matchingFiles[0];
                IPath dotPath = new Path(dotExecutable.getAbsolutePath());

                return dotPath;
            }

            return null;
	}
}
