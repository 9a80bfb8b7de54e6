/*
 * Treats the first argument as a regular expression and reports EQUAL only when it matches the
 * entire second string, otherwise LESS_THAN. GREATER_THAN is never returned.
 */
package pl.edu.agh.cast.data.query.comparator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexComparator implements IComparator<String> {

	private boolean caseSensitive;

	public RegexComparator() {
		this(true);
	}

	public RegexComparator(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	@Override
	public ComparisonResult compare(String first, String second) {
		// The pattern is compiled inside each call because it is the first argument, which in
		// CompareSelector is the reference value; an invalid expression throws
		// PatternSyntaxException.
		Pattern pattern = Pattern.compile(first, caseSensitive ? 0 : Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(second);
		return matcher.matches() ? ComparisonResult.EQUAL : ComparisonResult.LESS_THAN;
	}

}
