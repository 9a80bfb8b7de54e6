package pl.edu.agh.cast.importer.converter;

import com.google.common.base.Preconditions;
import com.google.common.collect.Multimap;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.util.Map;
import java.util.Set;

import pl.edu.agh.cast.data.model.property.validator.PropertyValidator;
import pl.edu.agh.cast.data.model.property.validator.TextPropertyValidator;
import pl.edu.agh.cast.data.model.property.validator.WrongFormatException;
import pl.edu.agh.cast.importer.data.IStringRow;
import pl.edu.agh.cast.importer.pattern.PatternValueProvider;
import pl.edu.agh.cast.util.StringUtil;

/**
 * Reads one property from a row: the pattern picks the raw text, the optional splitter narrows it,
 * and the validator converts it.
 */
@XStreamAlias(value = "reader")
public class PropertyReader {

	/** Default validator. */
	private static final PropertyValidator DEFAULT_VALIDATOR = new TextPropertyValidator();

	@XStreamAsAttribute
	private final String property;
	@XStreamAsAttribute
	private final String pattern;

	/**
	 * Not serialized. It is built from pattern both in the constructor and in readResolve.
	 */
	@XStreamOmitField
	private PatternValueProvider provider;

	/** Optional modifier of value from {@link #provider}. */
	@XStreamAlias(value = "splitter")
	private IValueSplitter splitter;

	/** Optional converter of string value to property value */
	private PropertyValidator validator;

	public PropertyReader(String property, String pattern) {
		this(property, pattern, null, null);
	}

	public PropertyReader(String property, String pattern, IValueSplitter splitter, PropertyValidator validator) {
		// Property name and pattern must be non-empty, otherwise IllegalArgumentException.
		Preconditions.checkArgument(!StringUtil.isNullOrEmpty(property));
		Preconditions.checkArgument(!StringUtil.isNullOrEmpty(pattern));
		this.property = property;
		this.pattern = pattern;
		this.splitter = splitter;
		this.provider = new PatternValueProvider(pattern);
		// The comparison is by class only, so any TextPropertyValidator is dropped. It is then not
		// serialized, and getValidator falls back to the shared default.
		if (validator != null && validator.getClass() != DEFAULT_VALIDATOR.getClass()) {
			this.validator = validator;
		}
	}

	private Object readResolve() {
		provider = new PatternValueProvider(pattern);
		return this;
	}

	public String readRawValue(IStringRow row, Map<String, Integer> columnIndexMap) {
		// The splitter runs on the provider's output, which may be null.
		String value = provider.provide(row, columnIndexMap);
		if (splitter != null) {
			value = splitter.split(value);
		}
		return value;
	}

	/**
	 * Process specified model row and return specified property value.
	 * @param row - specified data row
	 * @param columnIndexMap - map for getting column index for specified column name
	 * @param ignoreProperties - multimap with assigned properties which should be ignored
	 * @return object property value
	 * @throws WrongFormatException when format of value is wrong
	 */
	public Object process(IStringRow row, Map<String, Integer> columnIndexMap, Multimap<Integer, String> ignoreProperties) throws WrongFormatException {
		// if property is in ignored property list, then return null
		if (ignoreProperties != null && ignoreProperties.get(row.getNumber()).contains(property)) {
			// An ignored property is neither read nor validated, so it cannot raise
			// WrongFormatException for that row.
			return null;
		} else {
			return getValidator().convertFromStringFormat(readRawValue(row, columnIndexMap));
		}
	}

	public Set<Integer> getUsedColumnIndexes(Map<String, Integer> columnIndexMap) {
		return provider.getUsedColumnIndexes(columnIndexMap);
	}

	public String getPattern() {
		return pattern;
	}

	public IValueSplitter getSplitter() {
		return splitter;
	}

	public String getName() {
		return property;
	}

	public PropertyValidator getValidator() {
		// A null validator means the shared default text validator.
		return validator == null ? DEFAULT_VALIDATOR : validator;
	}
}
