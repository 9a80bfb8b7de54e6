package pl.edu.agh.cast.importer.template;

import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.Multimap;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

import pl.edu.agh.cast.common.collections.Pair;
import pl.edu.agh.cast.importer.template.xml.XmlTemplateSerializer;
import pl.edu.agh.cast.importer.util.Messages;
import pl.edu.agh.cast.ui.common.dialog.IFileDialogAdapter;
import pl.edu.agh.cast.ui.common.dialog.TransientFileDialogAdapter;

/**
 * Reads template files the user picks, sorts them by name conflicts and puts them into the
 * ITemplateManager service. notImported and imported collect results across all calls on one
 * instance and are never cleared.
 */
public class ImportTemplateAction extends Action {

    private static final String[] TEMPLATE_FILTER_EXTENSIONS = new String[] { "*.xml", "*.*" }; //$NON-NLS-1$ //$NON-NLS-2$
    private Shell parentShell;
    private List<String> notImported = new LinkedList<>();
    private Map<String, ImportTemplate> imported = new HashMap<>();

    public ImportTemplateAction() {
        // Needs an active workbench window when the action is created.
        parentShell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
    }

    /**
     * Opens a filedialog window to allow user to choose the template files to read
     * 
     * @return a Multimap of templates mapped to their names. Each name can be associated with 1 or more templates. 
     * Returns null if the dialog was cancelled.
     */
    public Multimap<String, ImportTemplate> readTemplates() {
        IFileDialogAdapter fileDialog = fileSelection();

        if (fileDialog == null) {
            return null;
        }
        return readTemplates(fileDialog.getFilterPath(), fileDialog.getFileNames());
    }

    /**
     * Sorts the given templates into two collections - the ones which can be imported and the ones which cannot,
     * because a template with such name already exists in the registry or was already chosen for import.
     * 
     * @param readTemplates templates mapped to their names
     * @return a pair of the map of templates which can be imported (keys are template names and values are
     * templates) and the multimap of templates which cannot be imported
     */
    public Pair<Map<String, ImportTemplate>, Multimap<String, ImportTemplate>> checkTemplates(
            Multimap<String, ImportTemplate> readTemplates) {
        ITemplateManager templateManager = PlatformUI.getWorkbench().getService(
                ITemplateManager.class);
        Multimap<String, ImportTemplate> alreadyExisting = LinkedListMultimap.create();
        Map<String, ImportTemplate> canImport = new HashMap<>();

        // If the name is already registered, every template with it conflicts. Otherwise the first
        // one read is importable and the rest conflict. Example: a.xml and b.xml both named "X",
        // with "X" unregistered, give canImport {X: a} and alreadyExisting {X: [b]}.
        for (String key : readTemplates.keySet()) {
            if (templateManager.contains(key)) {
                alreadyExisting.putAll(key, readTemplates.get(key));
            } else {
                // The cast holds for the LinkedListMultimap built by readTemplates, whose get
                // returns a List. Other Multimap types may fail here with ClassCastException.
                List<ImportTemplate> templates = (List<ImportTemplate>) readTemplates.get(key);
                // LinkedListMultimap keeps insertion order, so "first" means first in the dialog's
                // file order.
                canImport.put(key, templates.get(0));
                for (int i = 1; i < templates.size(); i++) {
                    alreadyExisting.put(key, templates.get(i));
                }
            }
        }
        return new Pair<>(canImport, alreadyExisting);
    }

    /**
     * Imports templates from a map of templates to their associated names into the template registry
     */
    public void importTemplates(Map<String, ImportTemplate> toImport) {
        ITemplateManager templateManager = PlatformUI.getWorkbench().getService(
                ITemplateManager.class);
        for (String name : toImport.keySet()) {
            ImportTemplate template = toImport.get(name);
            importTemplate(name, template, templateManager);
        }
    }

    /**
     * Imports templates from a map of templates to their associated names into the template registry. 
     * Reports the progress of the action to the given progress monitor.
     */
    public void importTemplatesWithProgress(Map<String, ImportTemplate> toImport, IProgressMonitor monitor) {
        // One unit of work per template.
        monitor.beginTask(Messages.ImportTemplateAction_ProgressMonitor, toImport.size());
        ITemplateManager templateManager = PlatformUI.getWorkbench().getService(
                ITemplateManager.class);
        for (String name : toImport.keySet()) {
            ImportTemplate template = toImport.get(name);
            importTemplate(name, template, templateManager);
            monitor.worked(1);
        }
        monitor.done();
    }

    /**
     * Imports a single template to the template registry
     * 
     * @param name - name of the template
     * @param template - the template to import
     * @param templateManager - template registry
     */

    private void importTemplate(String name, ImportTemplate template, ITemplateManager templateManager) {
        try {
            // An existing template with the same name is replaced. This is how conflicting
            // templates passed in here overwrite registered ones.
            if (templateManager.contains(name)) {
                templateManager.remove(name);
            }
            templateManager.put(template);
            imported.put(name, template);
        } catch (IllegalArgumentException e) {
            notImported.add(name);
        }
    }

    /**
     * Returns a list of names of templates which were not imported into the repository
     */
    public List<String> getNotImported() {
        return notImported;
    }

    /**
     * 
     * @return A map of templates which were imported into the repository from the selected source. 
     * Keys are template names and values are templates
     */
    public Map<String, ImportTemplate> getImported() {
        return imported;
    }

    public boolean allImported() {
        return notImported.isEmpty();
    }

    public boolean noneImported() {
        return imported.isEmpty();
    }

    private IFileDialogAdapter fileSelection() {
        IFileDialogAdapter fileDialog = new TransientFileDialogAdapter(parentShell, SWT.OPEN | SWT.MULTI);
        fileDialog.setFilterExtensions(TEMPLATE_FILTER_EXTENSIONS);
        String templateFilterName = NLS.bind(Messages.ImportTemplateAction_Extension, "xml");//$NON-NLS-1$
        String[] filterNames = { templateFilterName, Messages.ImportTemplateAction_ExtensionName };
        fileDialog.setFilterNames(filterNames);
        fileDialog.setText(Messages.ImportTemplateAction_FileDialog);
        String templateDir = fileDialog.open();
        // The dialog returns null when cancelled.
        if (templateDir == null) {
            return null;
        }

        return fileDialog;
    }

    private Multimap<String, ImportTemplate> readTemplates(String filterPath, String[] fileNames) {
        ITemplateSerializer templateSerializer = new XmlTemplateSerializer();
        Multimap<String, ImportTemplate> singleFiles = LinkedListMultimap.create();
       
        //Read templates
        for (String filename : fileNames) {
            // File names from the dialog are resolved against its filter path.
            Path templatePath = Paths.get(filterPath, filename);
            try {
                ImportTemplate template = templateSerializer.readTemplate(templatePath);
                // Unreadable files are recorded by file name. Failed registry inserts are recorded
                // by template name.
                if (template == null) {
                    notImported.add(filename);
                } else {
                    singleFiles.put(template.getName(), template);
                }
            } catch (IOException e) {
                notImported.add(filename);
            }
        }
        
        return singleFiles;
    }
}
