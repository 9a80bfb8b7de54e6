/*
 * Converts collections of dates to and from text one element at a time. SupportedDateAndTimeFormat
 * parses each entry and produces the default formatting, while AbstractCollectionSerializer
 * handles the collection itself.
 */
package pl.edu.agh.cast.data.model.serialization;

import java.text.ParseException;
import java.util.Date;

import org.apache.log4j.Logger;

import pl.edu.agh.cast.common.format.SupportedDateAndTimeFormat;
import pl.edu.agh.cast.common.serialization.StringSerializationException;
import pl.edu.agh.cast.common.serialization.type.collection.AbstractCollectionSerializer;

/**
 * Serializes and deserializes collection of {@link Date} objects.
 */
public class DateCollectionSerializer extends AbstractCollectionSerializer<Date> {

    private static Logger log = Logger.getLogger(DateCollectionSerializer.class);

    @Override
    protected Date getSingleObject(String value) throws StringSerializationException {
        try {
            return SupportedDateAndTimeFormat.parse(value);
        } catch (ParseException e) {
            // An unparseable entry is logged and comes back as null instead of failing the whole
            // collection.
            log.error("Problem with reading date: " + value, e); //$NON-NLS-1$
            return null;
        }
    }

    @Override
    protected String getSingleString(Date value) throws StringSerializationException {
        // Every date is written in the default format, whatever format it was originally read
        // from.
        return SupportedDateAndTimeFormat.formatDefault(value);
    }

}
