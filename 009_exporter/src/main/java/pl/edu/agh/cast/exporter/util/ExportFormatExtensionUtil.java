/*
 * Reads the export format extension point on first use and caches every format's id, display name,
 * emitter instance and file extensions in static collections keyed by the format id. Each public
 * getter loads the cache first, so callers need no setup. The id list keeps registry order, which
 * the save dialog relies on to map a filter index back to a format.
 */
package pl.edu.agh.cast.exporter.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

import pl.edu.agh.cast.exporter.emitter.IExportEmitter;

public class ExportFormatExtensionUtil {

	private static Logger log = Logger.getLogger(ExportFormatExtensionUtil.class);

	private static final String EXPORT_FORMAT_EXTENSION_ID = "pl.edu.agh.cast.exporter.format";
	private static final String EMITTER_ELEMENT = "emitter";
	private static final String FILE_EXTENSION_ELEMENT = "fileextension";
	private static final String VALUE_ELEMENT = "value";
	private static final String NAME_ELEMENT = "name";
	private static final String ID_ELEMENT = "id";

	/**
	 * Set once loading finishes, after which every later call returns without touching the
	 * registry.
	 */
	private static boolean initialized = false;
	private static List<String> formatsList = new ArrayList<>();
	private static Map<String, String> formatNamesMap = new HashMap<>();
	private static Map<String, IExportEmitter> emittersMap = new HashMap<>();
	private static Map<String, String[]> fileExtensionsMap = new HashMap<>();

	private static void initializeExtensions() {
		if (initialized) {
			return;
		}
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IConfigurationElement[] formats = registry.getConfigurationElementsFor(EXPORT_FORMAT_EXTENSION_ID);
		for (IConfigurationElement format : formats) {
			try {
				String name = format.getAttribute(NAME_ELEMENT);
				String id = format.getAttribute(ID_ELEMENT);

				// Instantiates the class named by the emitter attribute; this one instance is
				// reused for every export in that format.
				IExportEmitter emitter = (IExportEmitter) format.createExecutableExtension(EMITTER_ELEMENT);

				IConfigurationElement[] fileExtensionElements = format.getChildren(FILE_EXTENSION_ELEMENT);
				String[] fileExtensions = new String[fileExtensionElements.length];
				int extensionIndex = 0;
				for (IConfigurationElement fileExtension : fileExtensionElements) {
					fileExtensions[extensionIndex] = fileExtension.getAttribute(VALUE_ELEMENT);
					extensionIndex++;
				}

				// Reached only when every step above succeeded, so a format whose emitter cannot
				// be created is skipped entirely while the others still load. A duplicated id
				// would appear twice in the list while the maps keep the last entry.
				formatsList.add(id);
				formatNamesMap.put(id, name);
				emittersMap.put(id, emitter);
				fileExtensionsMap.put(id, fileExtensions);
			} catch (CoreException e) {
				log.error("Can not obtain export format extension", e);
			}
		}
		// Set even if some formats failed, so those failures are not retried.
		initialized = true;
	}

	public static String[] getExportFormats() {
		initializeExtensions();
		// Returns a new array each call, so callers cannot change the cached list.
		return formatsList.toArray(new String[0]);
	}

	public static String[] getExtensionsForFormat(String format) {
		initializeExtensions();
		// An unknown format id yields null here and in the other lookups.
		return fileExtensionsMap.get(format);
	}

	public static IExportEmitter getEmitterForFormat(String format) {
		initializeExtensions();
		return emittersMap.get(format);
	}

	public static String getNameForFormat(String format) {
		initializeExtensions();
		return formatNamesMap.get(format);
	}

}
