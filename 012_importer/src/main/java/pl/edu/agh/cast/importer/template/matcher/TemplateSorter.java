/*
 * Orders templates by descending match score from a result map; a missing or null result scores 0.
 */
package pl.edu.agh.cast.importer.template.matcher;

import java.util.Comparator;
import java.util.Map;

import pl.edu.agh.cast.importer.template.ImportTemplate;

/**
 * 
 * Comparator for sorting templates in descending order based on result of matching.
 *
 */
public class TemplateSorter implements Comparator<ImportTemplate> {
	
	private final Map<ImportTemplate, TemplateMatchResult> matchResult;
	
	public TemplateSorter(Map<ImportTemplate, TemplateMatchResult> matchResult) {
		this.matchResult = matchResult;
	}

	@Override
	public int compare(ImportTemplate o1, ImportTemplate o2) {
		TemplateMatchResult r1 = matchResult.get(o1);
		TemplateMatchResult r2 = matchResult.get(o2);
		Double score1 = (r1 == null) ? 0.0 : r1.getScore();
		Double score2 = (r2 == null) ? 0.0 : r2.getScore();
		// Equal scores fall back to ascending name order. Otherwise, scores 0.9 and 0.7 put the
		// 0.9 template first.
		if (score1.equals(score2)) {
			return o1.getName().compareTo(o2.getName());
		}
		return score2.compareTo(score1);
	}
}
