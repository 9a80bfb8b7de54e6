package pl.edu.agh.cast.ui.importer.config.util;

import java.util.Map;

import org.apache.log4j.Logger;

import pl.edu.agh.cast.importer.converter.PropertyReader;
import pl.edu.agh.cast.importer.converter.ReaderMap;
import pl.edu.agh.cast.importer.converter.userprop.TypeUserProperties;
import pl.edu.agh.cast.importer.converter.userprop.UserProperty;
import pl.edu.agh.cast.importer.pattern.PatternUtil;
import pl.edu.agh.cast.ui.importer.config.ElementConfig;
import pl.edu.agh.cast.ui.importer.config.GraphConfig;
import pl.edu.agh.cast.ui.importer.config.PropertyConfig;
import pl.edu.agh.cast.ui.importer.config.PropertyStatus;
import pl.edu.agh.cast.util.StringUtil;

/**
 * Utility class providing import convenience methods.
 * 
 */
public final class ImportConfigUtil {

	private static Logger log = Logger.getLogger(ImportConfigUtil.class);

	private ImportConfigUtil() {
	}

	/**
	 * Helper method used to convert element configuration to a {@link ReaderMap}.
	 * 
	 * @param config
	 *            elements configuration to convert
	 * @return resulting configuration map
	 */
	public static ReaderMap convertToConfigurationMap(ElementConfig config) {
		ReaderMap result = new ReaderMap();

		// Properties without a value are left out, so the map holds only configured properties.
		for (PropertyConfig prop : config.getProperties())
			if (!StringUtil.isNullOrEmpty(prop.getValue()))
				result.put(new PropertyReader(prop.getName(), prop.getValue(),
						prop.getSplitter(), prop.getValidationReport().getValidator()));

		return result;
	}

	/**
	 * Fills configuration of given graph element with values from configuration
	 * mappings.
	 * 
	 * @param oldMapping
	 *            old columns mapping, names to indices mapping
	 * @param newMapping
	 *            new columns mapping, names to indices mapping
	 * @param elementConfig
	 *            element config
	 * @param map
	 *            properties associated with this element
	 */
	public static void fillElementConfig(Map<String, Integer> oldMapping,
			Map<String, Integer> newMapping, ElementConfig elementConfig,
			ReaderMap map) {
		// A null map leaves the configuration untouched.
		if (map == null)
			return;

		for (String property : map.getMap().keySet()) {
			PropertyConfig elementProp = elementConfig.getProperty(property);
			if (elementProp != null) {
				fillProperty(oldMapping, newMapping, elementProp,
						map.get(property));
			} else {
				// Names in the map with no matching property are logged and skipped; the other
				// properties are still filled.
				log.warn(String.format("Cannot find property: '%s' for element '%s'.", property, elementConfig.getId()));
			}
		}

	}

	/**
	 * Helper method used to update property value and value splitter.
	 * 
	 * @param oldMapping
	 *            old columns mapping, names to indices mapping
	 * @param newMapping
	 *            new columns mapping, names to indices mapping
	 * @param config
	 *            property configuration to update
	 * @param reader
	 *            reader holding the new property value
	 */
	public static void fillProperty(Map<String, Integer> oldMapping,
			Map<String, Integer> newMapping, PropertyConfig config,
			PropertyReader reader) 
	{
		if (reader != null) {
			// Column references in the pattern are renamed from the old mapping to the new one
			// before the value is stored.
			config.setValue(PatternUtil.applyNewColumnNames(oldMapping, newMapping, reader.getPattern()), reader.getSplitter());
			// This must come after setValue, which installs an UNCHECKED report without a
			// validator. This call keeps the reader's validator so later validation and conversion
			// can use it.
			config.setValidationReport(new ValidationReport(PropertyStatus.UNCHECKED, reader.getValidator()));
		}
	}

	/**
	 * Used to verify if a low-level error (a one that does not require further
	 * action) has occurred inside a single config element.
	 * 
	 * @param status
	 *            element status to be examined
	 * @return {@code true} if a low-level error has occurred inside a single
	 *         config element, {@code false} otherwise
	 */
	public static boolean isErrorEmpty(PropertyStatus status) {
		// True for both ERROR and NOT_SET; every other status gives false.
		return status == PropertyStatus.ERROR
				|| status == PropertyStatus.NOT_SET;
	}

	/**
	 * Add UserProperties to the GraphConfig.
	 * 
	 * @param userProperties
	 *            - a list of User Properties' labels in one CustomType.
	 * @param graphConfig
	 *            - graphConfig to update with user properties.
	 */
	public static void addUserProperties(TypeUserProperties userProperties,
			GraphConfig graphConfig) {
		for (UserProperty userProperty : userProperties.getProperties()
				.values()) {
			graphConfig.addUserProperty(userProperties.getType(),
					userProperty.getName(), userProperty.getLabel());
		}

	}

	/**
	 * Creates TypeUserProperties object from User Properties of an element.
	 * 
	 * @param element
	 *            - element to get user properties from.
	 * @return user properties of the element, or {@code null} if it has none
	 */
	public static TypeUserProperties getUserProperties(ElementConfig element) {
		TypeUserProperties properties = new TypeUserProperties(element.getType()
				.getId());
		for (String property : element.getUserProperties()) {
			// Assumes each user property name has a matching property in the element.
			properties.add(new UserProperty(property, element.getProperty(
					property).getLabel()));
		}
		// Returns null instead of an empty object, so callers must check for null.
		return properties.getProperties().isEmpty() ? null : properties;
	}
}
