package pl.edu.agh.cast.importer.template;

import org.eclipse.ui.services.AbstractServiceFactory;
import org.eclipse.ui.services.IServiceLocator;

/**
 * Workbench service factory that creates a TemplateManager and initializes its registry before
 * returning it. The requested interface and both locators are ignored.
 */
public class TemplateManagerFactory extends AbstractServiceFactory {

    @Override
    public Object create(@SuppressWarnings("rawtypes") Class serviceInterface, IServiceLocator parentLocator,
            IServiceLocator locator) {
        ITemplateManager templateManager = new TemplateManager();
        templateManager.initialize();
        return templateManager;
    }
}
