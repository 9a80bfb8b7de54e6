package pl.edu.agh.cast.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;
import org.osgi.framework.Bundle;

/**
 * Message translator. It tries to find a properties file containing
 * translated messages based on current locale and bundle localization setting
 * and keeps the translations, which are then looked up by key.
 * 
 */
public final class InternalNLS {

	/**
	 * The holder class is initialised only on the first getInstance() call. JVM class
	 * initialisation makes the creation happen exactly once.
	 */
	private static final class InstanceHolder {
		private static final InternalNLS INSTANCE = new InternalNLS();
	}

	private static Logger log = Logger.getLogger(InternalNLS.class);

	private final Map<String, String> translations = new HashMap<String, String>();
	/**
	 * Keys already warned about, so each missing key is logged only once.
	 */
	private final Set<String> knownMissing = new HashSet<String>();

	private static final String FRAGMENT_BUNDLE_LOCALIZATION = "fragment";
	private static final String PROPERTIES_FILE_EXTENSION = ".properties";

	private InternalNLS() {
	}

	/**
	 * Returns InternalNLS singleton instance.
	 * 
	 * @return InternalNLS instance.
	 */
	public static InternalNLS getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * Loads the translations of the given bundle and of the fragment
	 * localization.
	 * 
	 * @param bundle
	 */
	public void populate(Bundle bundle) {
		Dictionary headers = bundle.getHeaders();
		String localizationValue = (String) headers.get("Bundle-Localization");
		URL localized = getLocalizedEntry(localizationValue, bundle);
		populate(localized);

		// Loaded after the bundle's own localization, so fragment keys overwrite any identical
		// keys.
		localized = getLocalizedEntry(FRAGMENT_BUNDLE_LOCALIZATION, bundle);
		populate(localized);
	}

	/**
	 * Get translated text for the given message key.
	 * 
	 * @param message
	 *            the message key.
	 * @param args
	 *            arguments used to format the translated text.
	 * @return translated text, or the key prefixed with "!! " if no
	 *         translation exists.
	 */
	public String getTranslated(String message, Object... args) {
		String result = translations.get(message);

		if (result != null) {
			// The text goes through MessageFormat even when no arguments are passed. Quotes and
			// braces in translations are therefore interpreted, for example "it''s" yields "it's".
			if (args != null) {
				result = MessageFormat.format(result, args);
			}
		} else {
			// An untranslated key comes back as "!! key" rather than null, so it stays visible in
			// the UI.
			result = "!! " + message;

			if (!knownMissing.contains(message)) {
				log.warn("Could not find any translation text for " + message,
						null);
				knownMissing.add(message);
			}
		}

		return result;
	}

	public static String getText(String message, Object... args) {
		return InternalNLS.getInstance().getTranslated(message, args);
	}

	/**
	 * For example, ("plugin", "pl", "PL") gives "plugin_pl_PL.properties". An empty country gives
	 * "plugin_pl_.properties".
	 */
	private String getFileName(String baseName, String... parts) {
		String filename = baseName;
		for (int i = 0; i < parts.length; i++) {
			filename += "_" + parts[i];
		}
		filename += PROPERTIES_FILE_EXTENSION;
		return filename;
	}

	/**
	 * A null URL is ignored. If reading fails, whatever was loaded so far is still merged, and
	 * later keys overwrite earlier ones.
	 */
	private void populate(URL localizedURL) {
		if (localizedURL != null) {
			Properties p = new Properties();
			InputStream stream = null;
			try {
				stream = localizedURL.openStream();
				p.load(stream);
			} catch (IOException e) {
				log.warn(
						"Could not open the resource file " + localizedURL, e);
			} finally {
				if (stream != null) {
					try {
	                    stream.close();
	                } catch (IOException e) {
	                    log.warn(
	                            "Could not close stream for resource file "
	                                    + localizedURL, e);
	                }
				}
			}

			for (Object key : p.keySet()) {
				String message = (String) key;
				translations.put(message, (String) p.get(message));
			}

		}
	}

	/**
	 * Tries the most specific file first: language plus country, then language, then the bare base
	 * name. At each level, getEntry looks only in the bundle itself, and getResource then goes
	 * through its class loader.
	 */
	private URL getLocalizedEntry(String baseName, Bundle bundle) {
		Locale locale = Locale.getDefault();
		URL localized = bundle.getEntry(getFileName(baseName,
				locale.getLanguage(), locale.getCountry()));
		if (localized == null)
			localized = bundle.getResource(getFileName(baseName,
					locale.getLanguage(), locale.getCountry()));

		if (localized == null)
			localized = bundle.getEntry(getFileName(baseName,
					locale.getLanguage()));

		if (localized == null)
			localized = bundle.getResource(getFileName(baseName,
					locale.getLanguage()));

		if (localized == null)
			localized = bundle.getEntry(getFileName(baseName));

		if (localized == null)
			localized = bundle.getResource(getFileName(baseName));
		return localized;
	}

}
