/*
 * Value holder for the outcome of matching templates against input: the templates to list in the
 * combo, the single best one, and each template's match result. The combo lists the templates in
 * the given order and selects the first of them when a best template is present.
 */
package pl.edu.agh.cast.ui.importer.common;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import pl.edu.agh.cast.importer.template.ImportTemplate;
import pl.edu.agh.cast.importer.template.matcher.TemplateMatchResult;

public class TemplateComboMatchResult {

    private final List<ImportTemplate> templates;
    private final ImportTemplate bestTemplate;
    private final Map<ImportTemplate, TemplateMatchResult> matchResultMap;

    /**
     * Shared result with no templates, no best template and an empty map; a combo given it shows
     * only its no-template entry.
     */
    public static TemplateComboMatchResult emptyResult = new TemplateComboMatchResult(
            Collections.<ImportTemplate> emptyList(), null,
            Collections.<ImportTemplate, TemplateMatchResult> emptyMap());


    public TemplateComboMatchResult(List<ImportTemplate> templates, ImportTemplate bestTemplate,
            Map<ImportTemplate, TemplateMatchResult> matchResultMap) {
        // The list and map are stored as given, without copying.
        this.templates = templates;
        this.bestTemplate = bestTemplate;
        this.matchResultMap = matchResultMap;
    }


    public final List<ImportTemplate> getTemplates() {
        return templates;
    }


    public final ImportTemplate getBestTemplate() {
        return bestTemplate;
    }


    public final Map<ImportTemplate, TemplateMatchResult> getMatchResultMap() {
        return matchResultMap;
    }
}
