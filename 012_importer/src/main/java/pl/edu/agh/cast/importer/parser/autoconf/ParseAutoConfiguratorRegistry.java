/*
 * Builds one lookup from property type to auto-configurator out of every contribution to the
 * extension point, and answers queries from it. The private constructor fills the map, and the
 * holder class runs it lazily on the first getInstance call. After construction the map is only
 * read, through getConfigurator.
 */
package pl.edu.agh.cast.importer.parser.autoconf;

import com.google.common.collect.Maps;

import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

import pl.edu.agh.cast.data.model.property.PropertyType;

public final class ParseAutoConfiguratorRegistry {
  /**
   * Logger
   */
  private static Logger log = Logger.getLogger(ParseAutoConfiguratorRegistry.class);

  /**
   * Unique ID of Extension Point
   */
  private static final String EP = "pl.edu.agh.cast.importer.parser.autoConfigurator"; //$NON-NLS-1$
  /**
   * property type attribute string
   */
  private static final String PROPERTY_TYPE_ATTR = "propertyType"; //$NON-NLS-1$
  /**
   * value attribute string
   */
  private static final String VALUE_ATTR = "value"; //$NON-NLS-1$

  /**
   * Holds at most one configurator per property type; when a type is contributed twice, the first
   * contribution read is kept.
   */
  private Map<PropertyType, IParseAutoConfigurator> configuratorsMap = Maps.newHashMap();

  /**
   * The JVM initializes this holder class only when INSTANCE is first read, and does it once,
   * which gives lazy, thread-safe creation without locking.
   */
  private static final class SingletonHolder {
    private static final ParseAutoConfiguratorRegistry INSTANCE = new ParseAutoConfiguratorRegistry();
  }

  /**
   * Returns instance of ParseAutoConfiguratorRegistry
   * 
   * @return instance of ParseAutoConfiguratorRegistry
   */
  public static ParseAutoConfiguratorRegistry getInstance() {
    return SingletonHolder.INSTANCE;
  }

  /**
   * For each contributed element, reads the property type id, resolves it to a PropertyType, and
   * instantiates the class named by the value attribute. A duplicate type is only logged. A
   * CoreException while creating the object is wrapped in a RuntimeException, and an
   * IllegalArgumentException while resolving the type is rethrown. Either one aborts the
   * constructor, so the singleton is never created.
   */
  private ParseAutoConfiguratorRegistry() {
    IConfigurationElement[] elements = Platform.getExtensionRegistry().getConfigurationElementsFor(
        EP);

    for (IConfigurationElement configuratorElement : elements) {
      String propertyTypeId = configuratorElement.getAttribute(PROPERTY_TYPE_ATTR);

      try {
        PropertyType propertyType = PropertyType.fromString(propertyTypeId);

        try {
          IParseAutoConfigurator configurator = (IParseAutoConfigurator) configuratorElement
              .createExecutableExtension(VALUE_ATTR);

          if (configuratorsMap.containsKey(propertyType)) {
            log.error("Parse auto configurator for given property type is already registered. Duplicated property type: " //$NON-NLS-1$
                + propertyTypeId);
          } else {
            configuratorsMap.put(propertyType, configurator);
          }
        } catch (CoreException ex) {
          log.error("Couldn't create parse auto configurator object for property type: " + propertyTypeId, ex); //$NON-NLS-1$
          throw new RuntimeException(ex);
        }

      } catch (IllegalArgumentException ex) {
        log.error("Couldn't find property type with ID: " + propertyTypeId, ex); //$NON-NLS-1$
        throw ex;
      }

    }
  }

  /**
   * Retunrs registered parse auto configurator for given property type.
   * 
   * @param propertyType which parse auto configurator will be return
   * @return registered parse auto configurator for given property type.
   */
  public IParseAutoConfigurator getConfigurator(final PropertyType propertyType) {
    // Returns null for a type with no registered configurator.
    return configuratorsMap.get(propertyType);
  }
}
