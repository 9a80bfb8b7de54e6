package pl.edu.agh.cast.ui.operator;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

import pl.edu.agh.cast.data.operator.IOperatorFactory;
import pl.edu.agh.cast.ui.operator.category.OperatorCategory;
import pl.edu.agh.cast.ui.operator.category.OperatorCategoryRegistry;

/**
 * The activator class controls the plug-in life cycle.
 */
public class Activator extends AbstractUIPlugin {

    /** The plug-in ID. */
    public static final String PLUGIN_ID = "pl.edu.agh.cast.ui.operator";

    /** The extension ID for operator/converter reference. */
    private static final String DS_CONVERTER_EXTENSION_ID = "pl.edu.agh.cast.operator.converter";

    /** The class attribute of the converter reference. */
    private static final String DS_CONVERTER_FACTORY_CLASS = "factory";

    /** The converter specification's id. */
    private static final String DS_CONVERTER_SPECIFICATION_ID = "id";

    /** The operator specification's name atribute. */
    private static final String DS_CONVERTER_SPECIFICATION_NAME = "name";

    /** The operator specification's description . */
    private static final String DS_CONVERTER_SPECIFICATION_DESCRIPTION = "description";

    /** The operator's category reference. */
    private static final String DS_CONVERTER_CATEGORY = "category";

    /** The identifier of the operator's category. */
    private static final String DS_CONVERTER_CATEGORY_ID = "categoryId";

    /** The logger. */
    private static Logger log = Logger.getLogger(Activator.class);

    /** The shared instance. */
    private static Activator plugin;

    /**
     * The constructor.
     */
    public Activator() {
        super();
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.ui.plugin.AbstractUIPlugin#start(org.osgi.framework.BundleContext)
     */
    @Override
    public void start(final BundleContext context) throws Exception {
        super.start(context);
        // The shared instance is published only after the superclass start has completed, so
        // getDefault returns null until then.
        plugin = this;
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.ui.plugin.AbstractUIPlugin#stop(org.osgi.framework.BundleContext )
     */
    @Override
    public void stop(final BundleContext context) throws Exception {
        // The shared instance is cleared before the superclass stop runs, so getDefault already
        // returns null during shutdown.
        plugin = null;
        super.stop(context);
    }

    /**
     * Returns the shared instance.
     *
     * @return the shared instance
     */
    public static Activator getDefault() {
        return plugin;
    }
    
    

    /**
     * Returns a {@code List} of available {@code OperatorReferences}s by reading registered extensions
     *
     * @return a {@code List} of available {@code OperatorReferences}s
     */
    public static List<OperatorReference> getDataSetConverterReferences() {
        // Reads every contribution to the converter extension point on each call. Each call
        // therefore instantiates new factory objects; nothing is cached here.
        IConfigurationElement[] elements = Platform.getExtensionRegistry().getConfigurationElementsFor(
                DS_CONVERTER_EXTENSION_ID);

        List<OperatorReference> references = new LinkedList<OperatorReference>();
        for (IConfigurationElement element : elements) {
            OperatorReference reference = new OperatorReference();
            try {
                // Instantiates the class named by the "factory" attribute. On CoreException the
                // element is logged with its extension id and skipped, so the returned list simply
                // lacks it. Only CoreException is caught here.
                reference.setFactory((IOperatorFactory) element
                        .createExecutableExtension(DS_CONVERTER_FACTORY_CLASS));
            } catch (CoreException e) {
                log.warn(String.format("Failed to instantiate ConverterReference provided by extension: %1$s ",
                        element.getDeclaringExtension().getUniqueIdentifier()), e);
                continue;
            }
            // The id, name and description attributes overwrite whatever the factory's
            // specification held. A missing attribute is read as null.
            reference.getFactory().getSpecification()
                    .setUniqueName(element.getAttribute(DS_CONVERTER_SPECIFICATION_ID));
            reference.getFactory().getSpecification().setLabel(element.getAttribute(DS_CONVERTER_SPECIFICATION_NAME));
            reference.getFactory().getSpecification()
                    .setDescription(element.getAttribute(DS_CONVERTER_SPECIFICATION_DESCRIPTION));
            // A HashSet, so a category referenced twice by one element is stored once.
            Collection<OperatorCategory> categories = new HashSet<OperatorCategory>();
            for (IConfigurationElement categoryEl : element.getChildren(DS_CONVERTER_CATEGORY)) {
                categories.add(OperatorCategoryRegistry.getInstance().getCategory(
                        categoryEl.getAttribute(DS_CONVERTER_CATEGORY_ID)));
            }
            reference.setCategories(categories);
            references.add(reference);
        }
        return references;
    }
}
