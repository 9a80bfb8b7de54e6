/*
 * Validator for properties holding a collection of dates written as one string. A
 * StringCollectionSerializer splits the text into tokens and joins them back, while a
 * SimpleDateFormat turns each token into a Date and back. checkFormat and convert both split the
 * text and then parse every token, and convertToString formats each date before joining. The date
 * format is state shared by all three paths and changes only through setPattern.
 */
package pl.edu.agh.cast.data.model.property.validator;

import com.google.common.base.Objects;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import pl.edu.agh.cast.common.format.SupportedDateAndTimeFormat;
import pl.edu.agh.cast.common.serialization.StringSerializationException;
import pl.edu.agh.cast.common.serialization.type.collection.StringCollectionSerializer;

/**
 * Property converter for collection of dates.
 */
@XStreamAlias("DateCollectionPropertyValidator")
public class DateCollectionPropertyValidator extends PropertyValidator {

	/**
	 * Excluded from XStream output, so a deserialized validator has no serializer until
	 * readResolve supplies one.
	 */
	@XStreamOmitField
	private StringCollectionSerializer serializer = new StringCollectionSerializer();

	/**
	 * Starts as the shared default format object. The setPattern overloads replace it with a fresh
	 * non-lenient instance rather than changing the shared one.
	 */
	private SimpleDateFormat dateFormat = SupportedDateAndTimeFormat.DEFAULT_FORMAT;

	@SuppressWarnings("unused")
	private Object readResolve() {
		// Without this step, checkFormat, convert and convertToString would throw
		// NullPointerException on a deserialized instance.
		if (serializer == null)
			serializer = new StringCollectionSerializer();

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
			// A single unparseable token makes the whole string invalid. The dates parsed here are
			// discarded.
			Collection<String> tokens = serializer.getObject(value);
			for (String token : tokens)
				convertToDate(token);
			return true;
		} catch (StringSerializationException e) {
			return false;
		} catch (ParseException e) {
			return false;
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
		return Collection.class;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * pl.edu.agh.cast.data.model.property.validator.PropertyValidator#isValidClass
	 * (java.lang.Object)
	 */
	@Override
	public boolean isValidClass(Object value) {

		// Null passes as a valid value, and any object that is not a Collection is rejected.
		if (value != null && !Collection.class.isInstance(value))
			return false;

		// FIXME: check if all elements are instances of valid type
		return true;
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
		try {
			Collection<String> tokens = serializer.getObject(value);
			// Dates keep token order: two tokens give a two-element list whose first date comes
			// from the first token.
			List<Date> dates = new ArrayList<Date>(tokens.size());
			for (String token : tokens)
				dates.add(convertToDate(token));

			return dates;
		} catch (StringSerializationException sse) {
			throw new WrongFormatException(sse);
		} catch (ParseException e) {
			throw new WrongFormatException(e);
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
		List<String> strings = new LinkedList<String>();

		// Every element is cast to Date in convertSingleDateToString, so the value must be an
		// Iterable of Date objects.
		for (Object date : (Iterable<?>) value) {
			strings.add(convertSingleDateToString(date));
		}

		return serializer.getString(strings);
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
		// Non-lenient parsing rejects out-of-range fields instead of rolling them over; for
		// example, month 13 fails instead of moving into the next year.
		dateFormat.setLenient(false);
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
		// Only the pattern text counts for hashing and equality. Locale and leniency are ignored,
		// so validators with the same pattern but different locales are equal.
		return Objects.hashCode(super.hashCode(), dateFormat.toPattern());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {

		if (obj instanceof DateCollectionPropertyValidator) {
			DateCollectionPropertyValidator that = (DateCollectionPropertyValidator) obj;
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
		return new StringBuilder("Date collection property validator (").append(getPattern()).append(")").toString();
	}

	private String convertSingleDateToString(Object value) {
		return dateFormat.format((Date) value);
	}

	private Date convertToDate(String value) throws ParseException {
		return dateFormat.parse(value);
	}

}
