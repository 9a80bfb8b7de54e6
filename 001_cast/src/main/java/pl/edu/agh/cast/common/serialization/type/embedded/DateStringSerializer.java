/*
 * Converts dates to text and back using the shared default format from SupportedDateAndTimeFormat,
 * both for parsing and for formatting.
 */
package pl.edu.agh.cast.common.serialization.type.embedded;

import java.text.ParseException;
import java.util.Date;

import pl.edu.agh.cast.common.format.SupportedDateAndTimeFormat;
import pl.edu.agh.cast.common.serialization.IStringSerializer;
import pl.edu.agh.cast.common.serialization.StringSerializationException;

public class DateStringSerializer implements IStringSerializer<Date> {

	@Override
	public Date getObject(String value) throws StringSerializationException {
		Date date = null;
		try {
			date = SupportedDateAndTimeFormat.DEFAULT_FORMAT.parse(value);
		} catch (ParseException e) {
			// Text the default format cannot parse does not fail; it silently becomes the current
			// date and time at the moment of the call.
			date = new Date();
		}
		return date;
	}

	@Override
	public String getString(Date value) throws StringSerializationException {
		return SupportedDateAndTimeFormat.formatDefault(value);
	}

}
