/*
 * Shows merge templates in a combo sorted by name and offers add, edit and delete buttons beside
 * it. Picking a template in the combo records the configuration's previous template, updates the
 * manager's last selection and fires SELECTION_CHANGED to listeners registered through pcpHelper.
 * Add and edit open a TemplateManagementDialog and delete asks for confirmation. A saved template
 * then goes through a name conflict check (rename or replace), after which the combo is reloaded
 * from the manager and the saved template is selected. Callers must call initialize before any
 * selection event and createContent before setTemplates, setSelection or getSelection, since those
 * use configuration and templatesViewer.
 */
package pl.edu.agh.cast.ui.merge.dialog.components;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.beans.PropertyChangeListener;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import pl.edu.agh.cast.common.property.IPropertyChangeProvider;
import pl.edu.agh.cast.common.property.PropertyChangeProviderHelper;
import pl.edu.agh.cast.merge.config.MergeOption;
import pl.edu.agh.cast.merge.template.MergeTemplate;
import pl.edu.agh.cast.merge.template.MergeTemplateManager;
import pl.edu.agh.cast.ui.common.dialog.NameDuplicatedDialog;
import pl.edu.agh.cast.ui.merge.config.MergeConfiguration;
import pl.edu.agh.cast.ui.merge.template.TemplateManagementDialog;
import pl.edu.agh.cast.ui.merge.util.Messages;
import pl.edu.agh.cast.ui.util.CommonImages;

public class MergeTemplatesComposite extends Composite implements IPropertyChangeProvider {

    /**
     * Property name fired with the old and new template as values, and also with both values null
     * when setSelection receives null.
     */
    public static final String SELECTION_CHANGED = "Selection_Changed";

    private final PropertyChangeProviderHelper pcpHelper = new PropertyChangeProviderHelper(this);

    private ComboViewer templatesViewer;

    private MergeConfiguration configuration;

    private ToolItem addTemplateButton;

    private ToolItem editTemplateButton;

    private ToolItem deleteTemplateButton;

    /**
     * Templates are read from, saved to and deleted in this manager, and the combo is reloaded
     * from it by the configuration's custom type ID after each change.
     */
    private final MergeTemplateManager templateManager = MergeTemplateManager.getInstance();

    /**
     * Passed to every TemplateManagementDialog opened afterwards; once set to true, nothing here
     * sets it back to false.
     */
    private boolean blockKeyModification;

    /**
     * Starts empty, so dialogs get an empty map until setOptionTranslations is called.
     */
    private Map<String, String> optionTranslations = Maps.newHashMap();

    // needed to encapsulate selection revert capability
    private MergeTemplate previousSelection;

    /**
     * True only inside restoreOldSelection, so the viewer change made there reaches the manager
     * but fires no SELECTION_CHANGED.
     */
    private boolean eventsSuppressed;

    // set when addTemplate() saves a template
    private boolean templateSaved;

    public MergeTemplatesComposite(Composite parent) {
        super(parent, SWT.NONE);
    }

    /**
     * The viewer is created before the toolbar so that it takes the first of the two grid columns
     * and grabs the spare width. Listeners come last because they attach to the button fields set
     * by the create methods.
     */
    public final void createContent() {
        GridLayoutFactory.fillDefaults().numColumns(2).applyTo(this);

        templatesViewer = createTemplatesViewer();
        createTemplatesManagementButtons();
        createListeners();
    }

    private ComboViewer createTemplatesViewer() {
        ComboViewer result = new ComboViewer(this);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(result.getControl());
        // The label provider casts every element, so the input must hold only MergeTemplate
        // objects. The sorter orders items by label using the locale collator, so combo indexes
        // follow name order, not the manager's order.
        result.setContentProvider(ArrayContentProvider.getInstance());
        result.setLabelProvider(new LabelProvider() {
            @Override
            public String getText(Object element) {
                MergeTemplate template = (MergeTemplate) element;
                return template.getName();
            }
        });

        result.setSorter(new ViewerSorter(Collator.getInstance()));
        return result;
    }

    private void createTemplatesManagementButtons() {
        ToolBar toolBar = new ToolBar(this, SWT.HORIZONTAL | SWT.RIGHT);
        GridDataFactory.fillDefaults().applyTo(toolBar);

        createAddTemplateButton(toolBar);
        createEditTemplateButton(toolBar);
        createDeleteTemplateButton(toolBar);
    }

    /**
     * @see org.eclipse.swt.widgets.Composite#computeSize(int, int, boolean)
     */
    @Override
    public Point computeSize(int wHint, int hHint, boolean changed) {
        return super.computeSize(wHint, hHint, changed);
    }

    /**
     * The matching create...ButtonListeners method reads the field set here, so an override must
     * still assign it.
     */
    protected void createAddTemplateButton(ToolBar toolBar) {
        addTemplateButton = new ToolItem(toolBar, SWT.PUSH);
        addTemplateButton.setImage(CommonImages.ADD_ICON);
        addTemplateButton.setToolTipText(Messages.MergeTemplatesComposite_NewTemplate);
    }

    protected void createEditTemplateButton(ToolBar toolBar) {
        editTemplateButton = new ToolItem(toolBar, SWT.PUSH);
        editTemplateButton.setImage(CommonImages.EDIT_ICON);
        editTemplateButton.setToolTipText(Messages.MergeTemplatesComposite_EditTemplate);
    }

    protected void createDeleteTemplateButton(ToolBar toolBar) {
        deleteTemplateButton = new ToolItem(toolBar, SWT.PUSH);
        deleteTemplateButton.setImage(CommonImages.DELETE_ICON);
        deleteTemplateButton.setToolTipText(Messages.MergeTemplatesComposite_DeleteTemplate);
    }

    private void createListeners() {
        templatesViewer.addSelectionChangedListener(new ISelectionChangedListener() {

            @Override
            public void selectionChanged(SelectionChangedEvent event) {
                // An empty selection gives a null first element, which is handled below.
                MergeTemplate newTemplate = (MergeTemplate) ((StructuredSelection) event.getSelection())
                        .getFirstElement();

                // Reads configuration, so initialize must have run before the first selection
                // event.
                MergeTemplate currentTemplate = configuration.getCurrentTemplate();
                // Objects.equals also covers nulls. Selecting the template the configuration
                // already holds therefore records nothing and fires nothing.
                if (!Objects.equals(currentTemplate, newTemplate)) {
                    // Records the configuration's template rather than the viewer's earlier
                    // selection; restoreOldSelection goes back to this value.
                    previousSelection = currentTemplate;
                    // The manager's last selection is updated even while events are suppressed;
                    // only the property change is skipped. An empty selection leaves it as it is.
                    if (newTemplate != null) templateManager.setLastSelected(newTemplate);

                    if (eventsSuppressed == false) {
                        pcpHelper.firePropertyChange(SELECTION_CHANGED, currentTemplate, newTemplate);
                    }
                }
            }

        });
        createAddTemplateButtonListeners();
        createEditTemplateButtonListeners();
        createDeleteTemplateButtonListeners();
    }

    protected void createAddTemplateButtonListeners() {
        addTemplateButton.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                // A null initial template starts the dialog empty, to create a new template.
                createOrEditTemplate(null);
            }

        });
    }

    protected void createEditTemplateButtonListeners() {
        editTemplateButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Edits whatever the combo shows; with nothing selected the dialog gets null.
                createOrEditTemplate(getSelection());
            }

        });
    }

    protected void createDeleteTemplateButtonListeners() {
        deleteTemplateButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                final MergeTemplate oldSelection = getSelection();
                if (oldSelection == null) {
                    return;
                }
                boolean result = MessageDialog.openQuestion(getShell(),
                        Messages.MergeTemplatesComposite_RemovingTemplateQuestionTitle,
                        Messages.MergeTemplatesComposite_RemovingTemplateQuestionDescription);
                if (result) {
                    // The index is found by name in the sorted combo before deletion and refresh.
                    // A name not found gives -1, which resolveIndex turns into 0.
                    final int oldIndex = templatesViewer.getCombo().indexOf(oldSelection.getName());
                    templateManager.deleteTemplate(oldSelection);
                    // Reloads from the manager so the deleted template disappears from the combo.
                    setTemplates(templateManager.getTemplates(configuration.getCustomTypeID()));
                    setSelection((MergeTemplate) templatesViewer.getElementAt(resolveIndex(oldIndex)));
                }
            }

            // Picks the neighbour before the deleted item, or the new first item (index 0, read
            // after the refresh) if item 0 was deleted. For example, deleting index 3 selects
            // index 2. When the combo is empty the result is 0, and the element found there is
            // passed to setSelection, which takes the null branch for a null element.
            private int resolveIndex(final int oldIndex) {
                if (templatesViewer.getCombo().getItemCount() > 0) {
                    return oldIndex > 0 ? oldIndex - 1 : 0;
                }
                return 0;
            }
        });
    }

    /**
     * Resets the viewer and the configuration to previousSelection without notifying this
     * composite's listeners.
     */
    public void restoreOldSelection() {
        eventsSuppressed = true;

        // Copied first because setSelection triggers the selection listener, which overwrites
        // previousSelection with the configuration's current template.
        MergeTemplate tempOldSelection = previousSelection;
        setSelection(previousSelection);

        // Configuration events are switched off only around this one update, so its own listeners
        // do not react to the revert.
        configuration.setEventsSuppressed(true);
        configuration.setCurrentTemplate(tempOldSelection);
        configuration.setEventsSuppressed(false);

        eventsSuppressed = false;
    }

    protected void createOrEditTemplate(MergeTemplate initialTemplate) {
        TemplateManagementDialog dialog = new TemplateManagementDialog(configuration.getDataSetsMap(),
                configuration.getProperties(), configuration.getCustomTypeID(), initialTemplate,
                blockKeyModification, getOptionTranslations());
        // open blocks until the dialog closes. resolveTemplate is called for every result, but its
        // value is used only for the three codes checked below; cancel or any other code saves
        // nothing.
        dialog.setBlockOnOpen(true);
        int result = dialog.open();
        MergeTemplate newTemplate = dialog.resolveTemplate();

        // 1024: save as new template, 1025: replace the edited template
        if (result == Window.OK) {
            addTemplateWithConflictCheck(newTemplate);
        } else if (result == 1024) {
            addTemplateWithConflictCheck(newTemplate);
        } else if (result == 1025) {
            // The edited template is removed before adding, so its own name does not count as a
            // conflict.
            // If nothing is saved in the end, the edited template is stored again.
            templateManager.deleteTemplate(initialTemplate);
            templateSaved = false;
            addTemplateWithConflictCheck(newTemplate);
            if (!templateSaved) {
                templateManager.saveTemplate(initialTemplate);
            }
        }
    }

    /**
     * Only templates of the configuration's custom type are checked, so the same name under
     * another type is no conflict.
     */
    private void addTemplateWithConflictCheck(MergeTemplate newTemplate) {
        Collection<MergeTemplate> currentTemplates = templateManager.getTemplates(configuration
                .getCustomTypeID());
        if (nameExists(newTemplate, currentTemplates)) {
            handleTemplateNameConflict(newTemplate, currentTemplates);
        } else {
            addTemplate(newTemplate);
        }
    }

    private void handleTemplateNameConflict(MergeTemplate newTemplate,
            Collection<MergeTemplate> currentTemplates) {
        Set<String> existingNames = resolveExistingNames(currentTemplates);

        // The message shows the clashing name, and the dialog gets every existing name, so it can
        // refuse a new name that is also taken.
        NameDuplicatedDialog conflictDialog = new NameDuplicatedDialog(getShell(),
                String.format(Messages.MergeTemplatesComposite_NameAlreadyExists, newTemplate.getName()),
                newTemplate.getName(), existingNames);
        // 0: rename, 1: replace the existing template
        switch (conflictDialog.open()) {
        case 0:
            renameAndSaveTemplate(newTemplate, conflictDialog.getNewName());
            break;
        case 1:
            replaceTemplate(newTemplate, currentTemplates);
            break;
        // Closing the conflict dialog any other way leaves the template unsaved, which makes
        // createOrEditTemplate restore the edited template in the replace case.
        default:
            break;
        }
    }

    private void renameAndSaveTemplate(MergeTemplate newTemplate, String newName) {
        // Copies the custom type ID, keys and options under the name chosen in the conflict dialog.
        MergeTemplate renamedTemplate = new MergeTemplate(newTemplate.getCustomTypeID(), newName,
                newTemplate.getKeys());
        renamedTemplate.setOptions(new ArrayList<MergeOption>(newTemplate.getOptions()));
        addTemplate(renamedTemplate);
    }

    private void replaceTemplate(MergeTemplate newTemplate, Collection<MergeTemplate> currentTemplates) {
        // Returns the first template with the same name. If none is found, nothing is deleted or
        // saved.
        MergeTemplate oldTemplate = findConflictedTemplate(newTemplate, currentTemplates);
        if (oldTemplate == null) {
            return;
        }
        templateManager.deleteTemplate(oldTemplate);
        addTemplate(newTemplate);
    }

    private void addTemplate(MergeTemplate newTemplate) {
        // Save happens first, then the flag, then the reload, and the selection comes last so the
        // template is among the viewer's elements when it is selected. The selection goes through
        // the viewer listener, which fires SELECTION_CHANGED only if the template differs from the
        // configuration's current one.
        templateManager.saveTemplate(newTemplate);
        templateSaved = true;
        setTemplates(templateManager.getTemplates(configuration.getCustomTypeID()));
        setSelection(newTemplate);
    }

    public void setSelection(MergeTemplate template) {
        // With null the viewer keeps its selection; only the event tells listeners that nothing is
        // chosen.
        if (template == null) {
            pcpHelper.firePropertyChange(SELECTION_CHANGED, null, null);
        } else {
            templatesViewer.setSelection(new StructuredSelection(template));
        }
    }

    /**
     * One-way switch; it affects only dialogs opened after the call.
     */
    public void blockTemplateKeyModification() {
        this.blockKeyModification = true;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        pcpHelper.addPropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        pcpHelper.removePropertyChangeListener(l);
    }

    public MergeTemplate getSelection() {
        // Null when the combo has no selection.
        return (MergeTemplate) ((StructuredSelection) templatesViewer.getSelection()).getFirstElement();
    }

    public void initialize(MergeConfiguration mergeConfiguration) {
        this.configuration = mergeConfiguration;
    }

    public void setOptionTranslations(Map<String, String> optionTranslations) {
        // A null map is rejected with a NullPointerException. The given map is kept as it is, so
        // later changes to it reach the dialogs.
        Preconditions.checkNotNull(optionTranslations);
        this.optionTranslations = optionTranslations;
    }

    public Map<String, String> getOptionTranslations() {
        // A read-only view over the stored map, so callers cannot change the translations through
        // it.
        return Collections.unmodifiableMap(optionTranslations);
    }

    private boolean nameExists(MergeTemplate newTemplate, Collection<MergeTemplate> templates) {
        for (MergeTemplate template : templates) {
            // Names are compared exactly and case-sensitively; for example, "Default" and
            // "default" do not conflict.
            if (template.getName().equals(newTemplate.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns names of the given templates.
     * 
     * @return set of template names
     */
    private Set<String> resolveExistingNames(Collection<MergeTemplate> currentTemplates) {
        // A set, so duplicate names collapse into one entry and the order is not kept.
        Set<String> result = new HashSet<String>();
        for (MergeTemplate template : currentTemplates) {
            result.add(template.getName());
        }
        return result;
    }

    public void setTemplates(Collection<MergeTemplate> templates) {
        // Replaces the whole combo content. The sorter reorders it by name, whatever the order of
        // the given collection.
        templatesViewer.setInput(templates);
    }

    private MergeTemplate findConflictedTemplate(MergeTemplate newTemplate,
            Collection<MergeTemplate> currentTemplates) {
        for (MergeTemplate template : currentTemplates) {
            // Same exact-name rule as nameExists, so a name that nameExists reports is found here
            // unless the collection has changed.
            if (template.getName().equals(newTemplate.getName())) {
                return template;
            }
        }
        return null;
    }

    /**
     * Accessors so subclasses that override the protected create methods can reach the viewer,
     * configuration and manager.
     */
    protected final ComboViewer getTemplatesViewer() {
        return templatesViewer;
    }

    protected final MergeConfiguration getConfiguration() {
        return configuration;
    }

    protected final MergeTemplateManager getTemplateManager() {
        return templateManager;
    }

}
