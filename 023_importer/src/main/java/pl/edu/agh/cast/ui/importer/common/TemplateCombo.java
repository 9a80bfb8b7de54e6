/*
 * Image combo listing import templates, with a fixed no-template entry at index 0 followed by one
 * entry per template. Each template entry shows an icon from the image holder and keeps the
 * template name as item data. The list is filled either from every template in the manager or from
 * a match result; with a match result, entries are relabelled and recoloured by match quality and
 * each item stores its match result. Matching can run off the UI thread, and its outcome is
 * applied later on the UI thread unless cancelled. Selection changes refresh a tooltip built from
 * the selected template's description, importer and tokenizer.
 */
package pl.edu.agh.cast.ui.importer.common;

import java.util.Map;
import java.util.Objects;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;

import pl.edu.agh.cast.common.IProgressStatusMonitor;
import pl.edu.agh.cast.common.collections.Pair;
import pl.edu.agh.cast.importer.template.ITemplateManager;
import pl.edu.agh.cast.importer.template.ImportTemplate;
import pl.edu.agh.cast.importer.template.matcher.TemplateMatchResult;
import pl.edu.agh.cast.importer.tokenizer.IImportTokenizer;
import pl.edu.agh.cast.importer.util.IImporterStreamHolder;
import pl.edu.agh.cast.ui.common.widget.ImageCombo;
import pl.edu.agh.cast.ui.importer.util.Messages;
import pl.edu.agh.cast.ui.util.AdaptedProgressMonitor;
import pl.edu.agh.cast.util.StringUtil;

public class TemplateCombo extends ImageCombo {

    /**
     * Key under which each item keeps its TemplateMatchResult, alongside the template name stored
     * as the item's default data.
     */
    private static final String TEMPLATE_MATCH_DATA = "TEMPLATE_MATCH_DATA";

    /**
     * Templates are looked up by name through this service, which is why items store names rather
     * than template objects.
     */
    private ITemplateManager manager = PlatformUI.getWorkbench().getService(ITemplateManager.class);
    private final TemplateComboImageHolder imageHolder;


    public TemplateCombo(TemplateComboImageHolder imageHolder, Composite parent, int style) {
        super(parent, style);
        // The holder is assigned before initGUI because filling the list needs it to create the
        // icons.
        this.imageHolder = imageHolder;
        initGUI();
    }


    public TemplateCombo(Composite parent, int style) {
        this(new TemplateComboImageHolder(), parent, style);
        // Only a combo that created its own holder clears it on disposal; a holder passed in from
        // outside is left alone.
        addDisposeListener(new DisposeListener() {
            @Override
            public void widgetDisposed(DisposeEvent e) {
                imageHolder.clear();
            }
        });
    }


    private void initGUI() {
        fillWithTemplates();
        addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Keeps the tooltip in step with selections reported through the selection
                // listener.
                updateToolTip();
            }
        });
        // "No Template" is selected by default
        select(0);
    }


    public void fillWithTemplates() {
        removeAll();
        // The no-template entry carries no item data, which other methods rely on to skip it.
        add(null, Messages.TemplateCombo_NoTemplate);
        for (String templateName : manager.getAll()) {
            Image templateImage = imageHolder.createTemplateImage(templateName);
            add(templateImage, templateName);
            // The name is attached to the item just added so that later lookups can map the entry
            // back to its template.
            getTableItem(getItemCount() - 1).setData(templateName);
        }
        // No template is selected by default
        select(0);
    }


    /**
     * Rebuilds the list from a match result instead of from the whole manager. A null result
     * leaves only the no-template entry, which is then selected.
     */
    public void setMatchResult(TemplateComboMatchResult matchResult) {
        removeAll();
        add(null, Messages.TemplateCombo_NoTemplate);
        if (matchResult != null) {
            for (ImportTemplate template : matchResult.getTemplates()) {
                String templateName = template.getName();
                Image templateImage = imageHolder.createTemplateImage(templateName);
                add(templateImage, templateName);
                getTableItem(getItemCount() - 1).setData(templateName);
            }
            decorateItems(matchResult.getMatchResultMap());
        }
        // When a best template is reported, index 1, the first listed template, is selected;
        // otherwise the no-template entry is selected.
        select(matchResult != null && matchResult.getBestTemplate() != null ? 1 : 0);
        updateToolTip();
    }


    private void decorateItems(Map<ImportTemplate, TemplateMatchResult> matchResult) {
        int index = 0;
        for (TableItem item : getItems()) {
            decorateItem(matchResult, index, item);
            index++;
        }
    }


    private void decorateItem(Map<ImportTemplate, TemplateMatchResult> matchResult, int index, TableItem item) {
        String templateName = (String) item.getData();
        // Only template entries are decorated; the no-template entry has null data.
        if (templateName != null) {
            // The result is null for a template missing from the map, and it is stored on the item
            // as it is.
            TemplateMatchResult templateMatchResult = matchResult.get(manager.get(templateName));
            Pair<String, Color> decoration = TemplateComboUtil.resolveComboDecoration(manager.get(templateName),
                    templateMatchResult);
            item.setText(decoration.getFirst());
            item.setForeground(decoration.getSecond());
            item.setData(TEMPLATE_MATCH_DATA, templateMatchResult);
            if (getSelectionIndex() == index) {
                // The combo's text field shows the selected item's label separately, so it is
                // rewritten when the selected item is relabelled.
                text.setText(item.getText());
            }
        }
    }


    @Override
    public void select(int index) {
        // Overridden so that every selection made in code also refreshes the tooltip.
        super.select(index);
        updateToolTip();
    }


    private void updateToolTip() {
        // There is no tooltip while the no-template entry is selected.
        String toolTip = getSelectedTemplate() == null ? null : createToolTipMessage(getSelectedTemplate());
        setToolTipText(toolTip);
        text.setToolTipText(toolTip);
        imageLabel.setToolTipText(toolTip);
    }


    private String createToolTipMessage(Pair<ImportTemplate, TemplateMatchResult> pair) {
        StringBuilder builder = new StringBuilder();
        // The description line appears only when the description is non-empty. The importer and
        // tokenizer lines always follow, each ending in a newline.
        if (!StringUtil.isNullOrEmpty(pair.getFirst().getDescription())) {
            builder.append(pair.getFirst().getDescription());
            builder.append('\n');
        }
        builder.append(String.format(Messages.TemplateCombo_ImportDataToolTip, TemplateComboUtil
                .getImporterReference(pair.getFirst()).getName()));
        builder.append('\n');
        builder.append(String.format(Messages.TemplateCombo_FileTypeToolTip,
                TemplateComboUtil.getTokenizerReference(pair.getFirst()).getName()));
        builder.append('\n');
        return builder.toString();
    }


    public void matchTemplates(final IImporterStreamHolder streamHolder, IImportTokenizer tokenizer) {
        // Convenience overload that supplies a fresh AdaptedProgressMonitor.
        matchTemplates(streamHolder, new AdaptedProgressMonitor(), tokenizer);
    }


    public void matchTemplates(final IImporterStreamHolder streamHolder, final IProgressStatusMonitor monitor,
            final IImportTokenizer matchingTokenizer) {
        // Matching runs synchronously on the calling thread; only applying the result is deferred
        // to the UI thread.
        final TemplateComboMatchResult matchResult = TemplateComboUtil.matchTemplates(streamHolder, monitor,
                matchingTokenizer);

        getDisplay().asyncExec(new Runnable() {
            @Override
            public void run() {
                // The check runs when the deferred update executes, so a cancellation that arrives
                // after matching finished still stops the list from being replaced.
                if (shouldCancel(monitor)) {
                    return;
                }
                setMatchResult(matchResult);
            }
        });
    }


    private boolean shouldCancel(final IProgressStatusMonitor monitor) {
        // A null monitor never cancels.
        if (monitor != null && monitor.isCanceled()) {
            return true;
        }
        return false;
    }


    public Pair<ImportTemplate, TemplateMatchResult> getSelectedTemplate() {
        // Index 0 and the no-selection index -1 both return null.
        if (getSelectionIndex() > 0) {
            // The pair's second element is null until the item has been decorated by a match
            // result.
            return new Pair<ImportTemplate, TemplateMatchResult>(manager.get((String) getTableItem(
                    getSelectionIndex()).getData()),
                    (TemplateMatchResult) getTableItem(getSelectionIndex()).getData(TEMPLATE_MATCH_DATA));
        } else {
            return null;
        }
    }


    public void select(ImportTemplate template) {
        select(indexOf(template));
    }


    private int indexOf(ImportTemplate template) {
        // A null template maps to the no-template entry.
        if (template == null) {
            return 0;
        }
        // If no item matches, the loop ends with index equal to the item count, and that value is
        // passed on to select.
        int index = 0;
        for (TableItem item : getItems()) {
            String templateName = (String) item.getData();
            if (templateName != null) {
                ImportTemplate importTemplate = manager.get(templateName);
                if (Objects.equals(importTemplate, template)) {
                    return index;
                }
            }
            index++;
        }
        // template not found
        return index;
    }

}
