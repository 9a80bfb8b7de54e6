package pl.edu.agh.cast.importer.converter;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import pl.edu.agh.cast.util.StringUtil;

@XStreamAlias(value = "extract")
public final class ValueExtractor implements IValueSplitter {

	/** Trimmed text after which value appears, or null to match from the start. */
	private final String before;
	/** Trimmed text before which value appears, or null to match to the end. */
	private final String after;

	/**
	 * Creates splitter which extracts text between text <i>before</i> and <i>after</i><br/>
	 * Arguments <i>before</i> and <i>after</i> will be trimmed.<br/>
	 * If one of attributes is null, it is assumed that matching is from begin / to end of string.
	 *
	 * @param before
	 * 			- (optional) string occurring before desired value
	 * @param after
	 * 			- (optional) string occurring after desired value
	 */
	public ValueExtractor(String before, String after) {
		// At least one bound must be non-empty, otherwise IllegalArgumentException.
		Preconditions.checkArgument(!StringUtil.isNullOrEmpty(after) || !StringUtil.isNullOrEmpty(before));
		this.before = StringUtil.isNullOrEmpty(before) ? null : before.trim();
		this.after = StringUtil.isNullOrEmpty(after) ? null : after.trim();
	}

	@Override
	public String split(String value) {
		if (value == null) { return null; }
		final int indexOfBefore = before == null ? 0 : value.indexOf(before);
		// The search for after starts past the end of before. For example, with before "id:" and
		// after ";", "x id: 42; y" gives before at 2, the search starts at 5, ";" is found at 8,
		// and the result is "42".
		final int indexOfAfter = after == null ? value.length() : value.indexOf(after, indexOfBefore + (before == null ? 0 : before.length()));
		// If either bound is missing from the value, the result is null.
		if (indexOfBefore >= 0 && indexOfAfter >= 0) {
			String result = value.substring(indexOfBefore + (before == null ? 0 : before.length()), indexOfAfter).trim();
			// A match that is empty after trimming is returned as null.
			return result.isEmpty() ? null : result.trim();
		} else {
			return null;
		}
	}

	/** @return Returns the before. */
	public String getBefore() {
		return before;
	}

	/** @return  Returns the after. */
	public String getAfter() {
		return after;
	}

	/**
	 * Equality uses the trimmed bounds, so " id:" and "id:" give equal extractors.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof ValueExtractor) {
			ValueExtractor that = (ValueExtractor) obj;
			return Objects.equal(this.before, that.before) &&
					Objects.equal(this.after, that.after);
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(before, after);
	}
}
