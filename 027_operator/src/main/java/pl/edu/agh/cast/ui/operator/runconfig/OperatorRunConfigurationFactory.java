package pl.edu.agh.cast.ui.operator.runconfig;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

import pl.edu.agh.cast.ui.operator.category.OperatorCategory;
import pl.edu.agh.cast.ui.operator.category.OperatorCategoryRegistry;
import pl.edu.agh.cast.ui.operator.runconfig.OperatorRunConfiguration.ActionFlag;

/**
 * Singleton that serves operator run configurations for the specified operator category based on the contributed
 * configuration settings defined for the operator categories. The configuration settings from the same branch are
 * inherited, which means that the configuration for a child category might not be explicitly specified and the factory
 * will still return a valid run configuration (configuration of the first defined parent category).
 * <p>
 * The default save data flag and open in editor flag can be specified for each category by the extension point.
 * 
 */
public final class OperatorRunConfigurationFactory {

    private static Logger log = Logger.getLogger(OperatorRunConfigurationFactory.class);

    /**
     * An operator category run configuration extension point identifier.
     */
    private static final String RUN_CONFIG_EP_ID = "pl.edu.agh.cast.operator.category.runconfig"; //$NON-NLS-1$

    /**
     * Category identifier attribute of the run configuration extension point.
     */
    private static final String CATEGORY_ID_ATTR = "categoryId"; //$NON-NLS-1$

    /**
     * Attribute holding the save data flag.
     */
    private static final String SAVE_ATTR = "save"; //$NON-NLS-1$

    /**
     * Attribute holding the open in editor flag.
     */
    private static final String OPEN_ATTR = "open"; //$NON-NLS-1$

    /**
     * String flag indicating true-value of the flags.
     */
    private static final String TRUE_FLAG = "true"; //$NON-NLS-1$

    /**
     * String flag indicating false-value of the flags.
     */
    private static final String FALSE_FLAG = "false"; //$NON-NLS-1$

    /**
     * String flag indicating that the user should be asked which way to go.
     */
    private static final String ASK_FLAG = "ask"; //$NON-NLS-1$

    /**
     * The default value of the open in editor property.
     */
    private static final ActionFlag DEFAULT_OPEN = ActionFlag.ASK;

    /**
     * The default value of the save data property.
     */
    private static final ActionFlag DEFAULT_SAVE = ActionFlag.ASK;

    /**
     * Returned when no category in any searched chain has a contributed configuration. Its id
     * "default" is never looked up in the registry.
     */
    private static final OperatorRunConfiguration DEFAULT_OPERATOR_RUN_CONFIGURATION = new OperatorRunConfiguration(
            "default", DEFAULT_SAVE, DEFAULT_OPEN); //$NON-NLS-1$

    /**
     * Holder of the factory instance.
     */
    private static final class CategoryRunConfigRegistryHolder {
        /**
         * Private factory instance.
         */
        private static final OperatorRunConfigurationFactory INSTANCE = createInstance();
    }

    /**
     * Creates the factory instance.
     * 
     * @return the factory instance.
     */
    private static OperatorRunConfigurationFactory createInstance() {
        return new OperatorRunConfigurationFactory();
    }

    /**
     * Returns the instance of the factory.
     * 
     * @return the factory instance.
     */
    public static OperatorRunConfigurationFactory getInstance() {
        // The holder class is initialised on the first call, so the extension registry is read
        // lazily, and the JVM guarantees one thread-safe initialisation. A bad contribution that
        // throws there surfaces as ExceptionInInitializerError, and later calls get
        // NoClassDefFoundError.
        return CategoryRunConfigRegistryHolder.INSTANCE;
    }

    private Map<OperatorCategory, OperatorRunConfiguration> configurations;

    private OperatorRunConfigurationFactory() {
        // Contributions are read once; configurations contributed later are not seen.
        this.configurations = readCategoryRunConfigurations();
    }

    /**
     * Returns the configuration that should be used for the specified ordered list of categories. The configuration
     * search mechanism always returns the first configuration that is found for the subsequent hierarchy of the
     * specified categories. In case of no configurations found, default run configuration is returned.
     * 
     * @param categories - checked operator categories
     * @return operator run configuration that has been defined for the specified categories, or default run
     *         configuration in case of none configurations defined.
     */
    public OperatorRunConfiguration getRunConfiguration(Collection<OperatorCategory> categories) {
        // Categories are tried in the given order, and for each one the parent chain is walked up
        // to the root. The first hit wins. For example, with [A, B] where A has no entry but its
        // root R does, R's configuration is returned and B is never examined.
        for (OperatorCategory category : categories) {
            OperatorCategory tempCategory = category;
            while (tempCategory != null) {
                if (configurations.containsKey(tempCategory)) {
                    return configurations.get(tempCategory);
                }
                if (tempCategory.isRootCategory()) {
                    tempCategory = null;
                } else {
                    // If the registry yields null for the parent id, the while condition ends this
                    // chain, and the search moves on to the next category.
                    tempCategory = OperatorCategoryRegistry.getInstance().getCategory(tempCategory.getParentId());
                }
            }
        }
        return DEFAULT_OPERATOR_RUN_CONFIGURATION;
    }

    /**
     * Reads the configurations from the extension point.
     * 
     * @return a map with the run configuration for each category.
     */
    private static Map<OperatorCategory, OperatorRunConfiguration> readCategoryRunConfigurations() {
        Map<OperatorCategory, OperatorRunConfiguration> result = new HashMap<OperatorCategory, OperatorRunConfiguration>();
        for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor(RUN_CONFIG_EP_ID)) {
            String categoryId = e.getAttribute(CATEGORY_ID_ATTR);
            // A missing or unknown flag value throws IllegalArgumentException, which aborts
            // reading all configurations.
            ActionFlag saveActionFlag = getActionFlag(e.getAttribute(SAVE_ATTR));
            ActionFlag openActionFlag = getActionFlag(e.getAttribute(OPEN_ATTR));
            OperatorCategory category = OperatorCategoryRegistry.getInstance().getCategory(categoryId);
            // At most one contribution per category is allowed. A second one fails the whole load
            // rather than overriding the first.
            if (result.containsKey(category)) {
                throw new IllegalStateException(
                        "For the operator category max one run configuration may be defined. Multiple configurations found for: " //$NON-NLS-1$
                                + categoryId);
            }
            result.put(category, new OperatorRunConfiguration(categoryId, saveActionFlag, openActionFlag));
        }
        log.debug("Read categories run configurations: " + result); //$NON-NLS-1$
        return result;
    }

    /**
     * Returns the action flag corresponding to the specified flag string. Only three possible strings which correspond
     * to all possible flag values are allowed: "true", "false" and "ask".
     * 
     * @param flagString string to be translated into an action flag object.
     * @return the action flag corresponding to the specified string.
     * @throws IllegalArgumentException when the action flag object cannot be created for the specified string
     *         (including <code>null</code>).
     */
    private static ActionFlag getActionFlag(String flagString) {
        ActionFlag result;
        // The constant is on the left, so a null attribute reaches the exception branch instead of
        // throwing NullPointerException. Matching is case-sensitive, so "True" is rejected.
        if (TRUE_FLAG.equals(flagString)) {
            result = ActionFlag.TRUE;
        } else if (FALSE_FLAG.equals(flagString)) {
            result = ActionFlag.FALSE;
        } else if (ASK_FLAG.equals(flagString)) {
            result = ActionFlag.ASK;
        } else {
            throw new IllegalArgumentException(String.format("Illegal action flag value: '%s'", flagString)); //$NON-NLS-1$
        }

        return result;
    }
}
