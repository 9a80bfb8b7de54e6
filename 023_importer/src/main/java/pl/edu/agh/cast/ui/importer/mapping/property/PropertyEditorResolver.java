/*
 * Chooses which table editor to build for an import property. Lookup keys are annotation classes,
 * and a property whose type id equals a registered class gets that factory's editor. Every other
 * property falls to a default factory, which splits user-added properties from built-in ones.
 */
package pl.edu.agh.cast.ui.importer.mapping.property;

import java.lang.annotation.Annotation;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.widgets.TableItem;

import pl.edu.agh.cast.importer.data.annotation.ImporterDirectionDataPropertyType;
import pl.edu.agh.cast.ui.common.propertytable.editor.AbstractPropertyTableEditor;
import pl.edu.agh.cast.ui.importer.config.PropertyConfig;
import pl.edu.agh.cast.ui.importer.util.TableContentProvider;

public class PropertyEditorResolver {

    /**
     * Filled once in the static initializer below and only read afterwards; a lookup hits only
     * when a type id is the same Class object used as a key.
     */
    private static final Map<Class<? extends Annotation>, IPropertyEditorFactory> FACTORIES = new HashMap<Class<? extends Annotation>, IPropertyEditorFactory>();

    private final static IPropertyEditorFactory DEFAULT_FACTORY = new IPropertyEditorFactory() {

        @Override
        public AbstractPropertyTableEditor createEditor(final TableItem item, final PropertyConfig propertyConfig,
                final TableContentProvider contentProvider) {
            // A property counts as user-added when its name is in the owning element's user
            // property set; those get the editor that carries a remove button.
            if (propertyConfig.getElement().getUserProperties().contains(propertyConfig.getName())) {
                return new UserImportDataEditor(item, propertyConfig, contentProvider);
            } else {
                return new ImportDataEditor(item, propertyConfig, contentProvider);
            }
        }
    };
    static {
        FACTORIES.put(ImporterDirectionDataPropertyType.class, new IPropertyEditorFactory() {

            @Override
            public AbstractPropertyTableEditor createEditor(final TableItem item, final PropertyConfig propertyConfig,
                    final TableContentProvider contentProvider) {
                return new DirectionPropertyEditor(item, propertyConfig, contentProvider);
            }
        });
    }

    public static AbstractPropertyTableEditor createEditor(final TableItem item, final PropertyConfig propertyConfig,
            final TableContentProvider contentProvider) {
        // Example: a type id equal to ImporterDirectionDataPropertyType.class is found in the map
        // and yields a DirectionPropertyEditor; any other id goes to the default factory.
        if (!FACTORIES.containsKey(propertyConfig.getType().getId())) {
            return DEFAULT_FACTORY.createEditor(item, propertyConfig, contentProvider);
        }
        return FACTORIES.get(propertyConfig.getType().getId()).createEditor(item, propertyConfig, contentProvider);
    }
}
