/*
 * XStream converter that stores a SimpleDateFormat as its pattern only: marshal writes one child
 * element holding toPattern(), and unmarshal steps into that child and builds a new format from
 * its text. Settings beyond the pattern, such as the time zone, are not kept.
 */
package pl.edu.agh.cast.importer.template.xml;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.text.SimpleDateFormat;

/**
 * Extremely simplified implementation of XStream converter for SimpleDateFormat
 * 
 */
class DateFormatXStreamConverter implements Converter {
    public static final String TAG = "simpleDateFormat";

    @Override
    public void marshal(Object value, HierarchicalStreamWriter writer, MarshallingContext context) {
        SimpleDateFormat dateFormat = (SimpleDateFormat) value;
        writer.startNode(TAG);
        writer.setValue(dateFormat.toPattern());
        writer.endNode();
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        reader.moveDown();
        String pattern = reader.getValue();
        reader.moveUp();
        return new SimpleDateFormat(pattern);
    }

    @Override
    public boolean canConvert(Class type) {
        // Exact class match, so subclasses of SimpleDateFormat are left to other converters.
        return type.equals(SimpleDateFormat.class);
    }
}
