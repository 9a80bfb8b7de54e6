/*
 * Regex filter composite without a case-sensitivity checkbox; FormatParser converts the typed text
 * into a Pattern, which is assigned together with the original text.
 */
package pl.edu.agh.cast.filter.text.composite;

import org.eclipse.swt.widgets.Composite;

import pl.edu.agh.cast.filter.text.StringRegexFilter;
import pl.edu.agh.cast.filter.util.FormatParser;

public class RegexFilterComposite extends DefaultPatternFilterComposite<String, StringRegexFilter> {

	public RegexFilterComposite(Composite parent, int style) {
		super(parent, style, false);
	}

	@Override
	protected boolean assignConfigToFilter(String dataHint) {
		return filter.assignConfig(FormatParser.convertToPattern(dataHint), dataHint);
	}

}
