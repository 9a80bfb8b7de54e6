/*
 * Matches a literal phrase inside candidate strings. The phrase is quoted, so regex metacharacters
 * in it carry no special meaning.
 */
package pl.edu.agh.cast.data.query.filter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SimpleStringSelector implements ISelector<String> {

	private Pattern pattern;
	private boolean wholeWord;

	public SimpleStringSelector(String phrase, boolean caseSensitive,
			boolean wholeWord) {
		// UNICODE_CASE extends case-insensitive matching beyond ASCII letters.
		pattern = Pattern.compile(Pattern.quote(phrase),
				(caseSensitive ? 0 : Pattern.CASE_INSENSITIVE)
						| Pattern.MULTILINE | Pattern.UNICODE_CASE);
		this.wholeWord = wholeWord;
	}

	@Override
	public boolean select(String phrase) {
		Matcher matcher = pattern.matcher(phrase);
		if (!wholeWord)
			return matcher.find();
		else {
			// Each occurrence is tried in turn, and one bounded by whitespace or a string edge on
			// both sides is enough. For example, "cat" matches "the cat sat" but not "cats" or
			// "cat,", since punctuation is not whitespace.
			while (matcher.find()) {
				if ((matcher.start() == 0 || Character.isWhitespace(phrase
						.charAt(matcher.start() - 1)))
						&& (matcher.end() == phrase.length() || Character
								.isWhitespace(phrase.charAt(matcher.end()))))
					return true;
			}
			return false;
		}
	}

}
