/*
 * Splits a value on any of a set of separator characters and joins the parts at chosen 1-based
 * positions with a comma and space. The index text is read as every run of digits, so "1,3" and
 * "1-3" both give positions 1 and 3. The position list and char matcher are derived state that
 * readResolve rebuilds after XStream loads only separator and index. Equality and hashing use the
 * separator and parsed positions, so "1,3" equals "1 3".
 */
package pl.edu.agh.cast.importer.converter;

import com.google.common.base.CharMatcher;
import com.google.common.base.Joiner;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.base.Splitter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.edu.agh.cast.util.StringUtil;

/**
 * Class splitting values on separator characters and joining the parts found at the specified positions.
 */
@XStreamAlias("split")
public final class ValueSplitter implements IValueSplitter {

	private static final String JOINER = ", ";

	private static final Pattern DIGIT = Pattern.compile("[0-9]+");

	/** Characters on basis of which value is split. */
	@XStreamAsAttribute
	private final String separator;
	/** Description of positions in list of split values. */
	@XStreamAsAttribute
	private final String index;

	@XStreamOmitField
	private List<Integer> indexes;
	@XStreamOmitField
	private CharMatcher charMatcher;

	/**
	 *
	 * @param delimiter
	 * 			- delimiter
	 * @param index
	 * 			- description of positions; indices begins from 1
	 */
	public ValueSplitter(String delimiter, String index) {
		Preconditions.checkArgument(!StringUtil.isNullOrEmpty(delimiter));
		Preconditions.checkArgument(!StringUtil.isNullOrEmpty(index));
		this.separator = delimiter.trim();
		this.index = index.trim();
		// Called after trimming so the derived state matches what deserialization rebuilds.
		readResolve();
	}

	private Object readResolve() {
		this.indexes = parseIndexes();
		// Spaces are removed, so a space never splits; "; ," splits on semicolons and commas.
		this.charMatcher = CharMatcher.anyOf(separator.replaceAll(" ", ""));
		return this;
	}

	/**
	 * Split value and return sub value (sub value can be foreign key).
	 * @return sub value
	 */
	@Override
	public String split(final String value) {
		// specific case
		if (indexes.isEmpty()) {
			// When no positive position was parsed, as with index "0", the value comes back
			// unchanged, null included.
			return value;
		}
		// normally
		List<String> list = new ArrayList<String>();
		if (value != null) {
			// Adjacent separators yield empty parts, keeping positions aligned: "a;;c" gives a,
			// empty, c.
			Iterable<String> parts = Splitter.on(charMatcher).split(value);
			List<String> partList = new LinkedList<String>();
			for (String part : parts) {
				partList.add(part);
			}
			for (final int position : indexes) {
				// Positions past the last part are skipped and parts trimming to empty are
				// dropped; "a; b;c" with index "2,3" gives "b, c", and a repeated position repeats
				// its part.
				if (partList.size() > position) {
					final String val = partList.get(position).trim();
					if (val.length() > 0) {
						list.add(val);
					}
				}
			}
		}
		// Null when nothing survived, including for a null value.
		return list.size() == 0 ? null : Joiner.on(JOINER).join(list);
	}

	public String getSeparator() {
		return separator;
	}

	public String getIndex() {
		return index;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof ValueSplitter) {
			ValueSplitter that = (ValueSplitter) obj;
			return Objects.equal(indexes, that.indexes) &&
					Objects.equal(separator, that.separator);
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(separator, indexes);
	}

	private List<Integer> parseIndexes() {
		final List<Integer> parsed = new LinkedList<Integer>();
		final Matcher matcher = DIGIT.matcher(index);
		while (matcher.find()) {
			int position = -1;
			try {
				position = Integer.parseInt(matcher.group());
			} catch (NumberFormatException e) {
				// ignore
			}
			// Zero and numbers too large for int (left at -1) are dropped; stored positions are
			// 0-based.
			if (position > 0) {
				parsed.add(position-1);
			}
		}
		return Collections.unmodifiableList(parsed);
	}
}
