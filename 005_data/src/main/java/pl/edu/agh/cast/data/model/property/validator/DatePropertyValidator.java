package pl.edu.agh.cast.data.model.property.validator;

import com.google.common.base.Objects;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import pl.edu.agh.cast.common.format.SupportedDateAndTimeFormat;

/**
 * Property converter for single {@link Date}.
 */
@XStreamAlias("DatePropertyValidator")
public class DatePropertyValidator extends PropertyValidator {

	/**
	 * readResolve replaces the default format by a non-lenient copy, both in the constructor and
	 * after deserialisation, so the shared default stays unchanged.
	 */
	private SimpleDateFormat dateFormat = SupportedDateAndTimeFormat.DEFAULT_FORMAT;

	@XStreamOmitField
	private Date cachedDate;
	@XStreamOmitField
	private String cachedValue;

	/**
	 * Runs readResolve so that a newly built instance parses strictly, just as a deserialised one
	 * does.
	 */
	public DatePropertyValidator() {
		this.readResolve();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see pl.edu.agh.cast.data.model.property.validator.PropertyValidator#
	 * readResolve()
	 */
	@SuppressWarnings("unused")
	private Object readResolve() {
		dateFormat = (SimpleDateFormat) dateFormat.clone();
		dateFormat.setLenient(false);
		return this;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see pl.edu.agh.cast.data.model.property.validator.PropertyValidator#
	 * checkFormat(java.lang.String)
	 */
	@Override
	protected boolean checkFormat(String value) {
		try {
			// The parsed date and its string are cached only after a successful parse, so a failed
			// check leaves the previous pair untouched.
			cachedDate = convertToDate(value);
			cachedValue = value;
			return true;
		}
		// parse may also fail with NumberFormatException instead of
		// ParseException, so both are caught.
		catch (ParseException | NumberFormatException e) {
			return false;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * pl.edu.agh.cast.data.model.property.validator.PropertyValidator#convertToString
	 * (java.lang.Object)
	 */
	@Override
	protected String convertToString(Object value) {
		return dateFormat.format((Date) value);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * pl.edu.agh.cast.data.model.property.validator.PropertyValidator#convert
	 * (java.lang.String)
	 */
	@Override
	protected Object convert(String value) {
		// A null value fails here with NullPointerException, which is not caught.
		try {
			// reuse the date parsed by the last successful checkFormat call
			if (value.equals(cachedValue))
				return cachedDate;

			return convertToDate(value);
		}
		// parse may also fail with NumberFormatException instead of
		// ParseException, so both are caught.
		catch (ParseException | NumberFormatException e) {
			throw new WrongFormatException("Cannot convert property value to Date. Invalid date format.", e);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * pl.edu.agh.cast.data.model.property.validator.PropertyValidator#getTypeClass
	 * ()
	 */
	@Override
	public Class<?> getTypeClass() {
		return Date.class;
	}

	private Date convertToDate(String value) throws ParseException {
		return dateFormat.parse(value);
	}

	/**
	 * Set the date pattern using {@link SimpleDateFormat} syntax.
	 * 
	 * 
	 * 
	 * @param pattern
	 *            date pattern
	 * @see SimpleDateFormat
	 */
	public void setPattern(String pattern) {
		dateFormat = new SimpleDateFormat(pattern);
		dateFormat.setLenient(false);
		cachedValue = null;
	}

	/**
	 * Set the date pattern using {@link SimpleDateFormat} syntax and given
	 * {@link Locale}.
	 * 
	 * @param pattern
	 *            date pattern
	 * @param locale
	 *            date locale
	 * @see SimpleDateFormat
	 */
	public void setPattern(String pattern, Locale locale) {
		dateFormat = new SimpleDateFormat(pattern, locale);
		dateFormat.setLenient(false);
		cachedValue = null;
	}

	/**
	 * @return the pattern used to convert string to date.
	 */
	public String getPattern() {
		return dateFormat.toPattern();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * pl.edu.agh.cast.data.model.property.validator.PropertyValidator#hashCode()
	 */
	@Override
	public int hashCode() {
		return Objects.hashCode(super.hashCode(), dateFormat.toPattern());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {

		if (obj instanceof DatePropertyValidator) {
			DatePropertyValidator that = (DatePropertyValidator) obj;
			// Only the pattern is compared, so validators that differ only in locale are equal.
			return super.equals(obj) && Objects.equal(this.dateFormat.toPattern(), that.dateFormat.toPattern());
		}
		return false;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return new StringBuilder("Date property validator (").append(getPattern()).append(")").toString();
	}

}
