/*
 * Renders a template table cell with the name and icon of the importer registered for the
 * template's converter. For each cell it reads the template name from the row's NAME property and
 * fetches the template from the workbench ITemplateManager service. It then maps the converter's
 * runtime class to its ImporterRegistry entry.
 */
package pl.edu.agh.cast.ui.importer.template;

import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.PlatformUI;

import pl.edu.agh.cast.data.model.projection.PropertyContainerProjection;
import pl.edu.agh.cast.data.model.property.PropertyContainer;
import pl.edu.agh.cast.importer.template.ITemplateManager;
import pl.edu.agh.cast.importer.template.ImportTemplate;
import pl.edu.agh.cast.ui.importer.registry.ImporterReference;
import pl.edu.agh.cast.ui.importer.registry.ImporterRegistry;
import pl.edu.agh.cast.ui.importer.util.CachedImagesLoader;
import pl.edu.agh.cast.ui.swt.table.providers.SwtTableLabelProvider;

/**
 * <p>
 * ImportTemplateTypeLabelProvider class.
 * </p>
 *  
 *
 */
public class ImportTemplateTypeLabelProvider extends SwtTableLabelProvider {

    private ITemplateManager registry;
    private final CachedImagesLoader imagesLoader;

    /**
     * <p>
     * Constructor for ImportTemplateTypeLabelProvider.
     * </p>
     * 
     * @param tableProjection
     *            a {@link pl.edu.agh.cast.data.model.projection.PropertyContainerProjection} object.
     * @param columnIndex
     *            a int.
     * @param imagesLoader
     *            a {@link pl.edu.agh.cast.ui.importer.util.CachedImagesLoader} object.
     */
    public ImportTemplateTypeLabelProvider(PropertyContainerProjection tableProjection, int columnIndex,
            CachedImagesLoader imagesLoader) {
        super(tableProjection, columnIndex);
        // Looked up once at construction and reused for every cell.
        registry = PlatformUI.getWorkbench()
                .getService(ITemplateManager.class);
        this.imagesLoader = imagesLoader;
    }

    /** {@inheritDoc} */
    @Override
    public void update(ViewerCell cell) {
        Object element = cell.getElement();
        String name = (String) ((PropertyContainer) element).getPropertyValue("NAME"); //$NON-NLS-1$
        ImportTemplate template = registry.get(name);
        // getImporter compares classes by identity and throws IllegalArgumentException when no
        // registered importer factory reports this converter class, so such a template breaks
        // rendering of its cell.
        ImporterReference ref = ImporterRegistry.getInstance().getImporter(
                template.getConfig().getConverter().getClass());
        // The icon is null when the importer's extension declares none; the loader receives the
        // importer name together with it.
        Image img = imagesLoader.resolveImage(ref.getName(), ref.getIcon());
        String label = ref.getName();
        cell.setImage(img);
        cell.setText(label);
    }

}
