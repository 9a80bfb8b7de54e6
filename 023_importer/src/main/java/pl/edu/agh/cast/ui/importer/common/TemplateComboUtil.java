/*
 * Matches every template held by the workbench template manager against an input stream, sorts
 * them with TemplateSorter and reports the first one as the best match only if it has a match
 * result. The monitor's cancellation flag is checked after matching and again after sorting, and
 * null is returned in either case. The remaining helpers build a combo item's label and grey shade
 * from a match result, and look up registry entries by the runtime classes in a template's config.
 */
package pl.edu.agh.cast.ui.importer.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.ui.PlatformUI;

import pl.edu.agh.cast.common.IProgressStatusMonitor;
import pl.edu.agh.cast.common.collections.Pair;
import pl.edu.agh.cast.importer.template.ITemplateManager;
import pl.edu.agh.cast.importer.template.ImportTemplate;
import pl.edu.agh.cast.importer.template.matcher.TemplateMatchResult;
import pl.edu.agh.cast.importer.template.matcher.TemplateMatcher;
import pl.edu.agh.cast.importer.template.matcher.TemplateSorter;
import pl.edu.agh.cast.importer.tokenizer.IImportTokenizer;
import pl.edu.agh.cast.importer.tokenizer.registry.TokenizerReference;
import pl.edu.agh.cast.importer.tokenizer.registry.TokenizerRegistry;
import pl.edu.agh.cast.importer.util.IImporterStreamHolder;
import pl.edu.agh.cast.ui.importer.registry.ImporterReference;
import pl.edu.agh.cast.ui.importer.registry.ImporterRegistry;
import pl.edu.agh.cast.ui.util.AdaptedProgressMonitor;
import pl.edu.agh.cast.ui.util.ColorUtil;

/**
 * Utility methods related to template combo.
 */
public final class TemplateComboUtil {

	/**
	 * Resolved once, when the class is initialised, so the workbench must already be running at
	 * first use.
	 */
	private static final ITemplateManager MANAGER = PlatformUI
			.getWorkbench().getService(ITemplateManager.class);

	
	public static TemplateComboMatchResult matchTemplates(IImporterStreamHolder streamHolder, IImportTokenizer tokenizer) {
		// Delegates with a fresh AdaptedProgressMonitor.
		return matchTemplates(streamHolder, new AdaptedProgressMonitor(), tokenizer);
	}

	public static TemplateComboMatchResult matchTemplates(IImporterStreamHolder streamHolder, IProgressStatusMonitor monitor, IImportTokenizer matchingTokenizer) {
		// Null means no templates exist, so callers must handle null here as well as on
		// cancellation.
		if (MANAGER.getAll().isEmpty()) {
			return null;
		}

		List<ImportTemplate> templates = new ArrayList<>();
		for (String templateName : MANAGER.getAll()) {
			templates.add(MANAGER.get(templateName));
		}
		
		// Without a stream every template has no result, so the sort still runs but best stays
		// null.
		Map<ImportTemplate, TemplateMatchResult> matchResult = (streamHolder != null) ? 
				TemplateMatcher.match(streamHolder, templates, matchingTokenizer, monitor) : Collections.<ImportTemplate, TemplateMatchResult> emptyMap();
		if (shouldCancel(monitor)) return null;

		//sort templates based on the matching criteria
		Collections.sort(templates, new TemplateSorter(matchResult));

		// A template counts as best only if the sorter put a matched template first and it has an
		// entry in the result map.
		ImportTemplate best = matchResult.get(templates.get(0)) == null ? null : templates.get(0);

		return shouldCancel(monitor) ? null : new TemplateComboMatchResult(templates, best, matchResult);
	}


	private static boolean shouldCancel(IProgressStatusMonitor monitor) {
		if(monitor != null && monitor.isCanceled()) {
			return true;
		}
		return false;
	}

	/**
	 * Resolve a pair containing text and color of combo items
	 * @param importTemplate the template shown in the combo
	 * @param templateMatchResult result of matching the template, may be null
	 */
	public static Pair<String, Color> resolveComboDecoration(ImportTemplate importTemplate, TemplateMatchResult templateMatchResult) {
		double accuracy = 0;
		double score = 0;
		// Stays "x" when there is no result or the template reports a negative column count.
		String matchedColumns = "x";

		if (templateMatchResult != null) {
			accuracy = templateMatchResult.getAccuracy();
			score = templateMatchResult.getScore();
			if(templateMatchResult.getColumnsInTemplate() >= 0) {
				matchedColumns = String.format("%s/%s",
						templateMatchResult.getColumnsUsedInTemplate(), 
						templateMatchResult.getColumnsInFile());
			}
		}

		// Higher scores give darker grey, e.g. a score of 0.5 gives 150 - 75 = 75, and 1 gives 0
		// (black); an unscored item gets the lighter 190. Accuracy 0.876 is shown as 87%, because
		// the cast truncates.
		Integer color = (score > 0) ? (int) (150 - (150 * score)) : 190;
		return Pair.create(
				String.format("%s [%s%% %s]", 
						importTemplate.getName(), 
						(int) (accuracy * 100), 
						matchedColumns),
				ColorUtil.getColor(color, color, color));
	}

	public static TokenizerReference getTokenizerReference(ImportTemplate template) {
		// Looks the tokenizer up by its runtime class, so the tokenizer class must be registered
		// or the registry decides what comes back.
		return TokenizerRegistry.getInstance().getTokenizer(template.getConfig().getTokenizer().getClass());
	}

	public static ImporterReference getImporterReference(ImportTemplate template) {
		return ImporterRegistry.getInstance().getImporter(template.getConfig().getConverter().getClass());
	}
}
