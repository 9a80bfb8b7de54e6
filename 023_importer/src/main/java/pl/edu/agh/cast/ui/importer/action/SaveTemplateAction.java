/*
 * Stores an import configuration as a named template in the workbench's ITemplateManager service,
 * first making the name unique among the registered templates. run delegates to the static
 * saveTemplate, which returns the stored template.
 */
package pl.edu.agh.cast.ui.importer.action;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.PlatformUI;

import pl.edu.agh.cast.importer.config.ImportConfig;
import pl.edu.agh.cast.importer.template.ITemplateManager;
import pl.edu.agh.cast.importer.template.ImportTemplate;

public class SaveTemplateAction extends Action {

    private final String templateName;
    private final ImportConfig config;


    public SaveTemplateAction(String templateName, ImportConfig config) {
        this.templateName = templateName;
        this.config = config;
    }


    @Override
    public void run() {
        saveTemplate(templateName, config);
    }


    public static ImportTemplate saveTemplate(String name, ImportConfig configuration) {
        ITemplateManager registry = PlatformUI.getWorkbench().getService(ITemplateManager.class);
        String uniqueName = getUniqueName(name);
        ImportTemplate template = new ImportTemplate(configuration, uniqueName, null);
        registry.put(template);
        return template;
    }


    public static String getUniqueName(String name) {
        ITemplateManager registry = PlatformUI.getWorkbench().getService(ITemplateManager.class);
        String uniqueName = name.trim();
        // Tries the trimmed name, then appends a counter starting at 2 until the registry has no
        // template of that name. For example, with 'Bank' and 'Bank (2)' taken, the result is
        // 'Bank (3)'.
        for (int iterator = 2; registry.contains(uniqueName); uniqueName = String.format("%s (%d)", name, iterator++))
            ;
        return uniqueName;
    }

}
