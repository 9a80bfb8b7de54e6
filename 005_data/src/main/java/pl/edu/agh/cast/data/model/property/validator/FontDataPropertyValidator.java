/*
 * Converts property text into FontData through FontData.parseFontData. Format checking accepts
 * every string, so malformed input only shows up when convert wraps the parser's exception in
 * WrongFormatException.
 */
package pl.edu.agh.cast.data.model.property.validator;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import pl.edu.agh.cast.common.FontData;

@XStreamAlias("FontDataPropertyValidator")
public class FontDataPropertyValidator extends PropertyValidator {

    @Override
    protected boolean checkFormat(String value) {
        return true;
    }

    @Override
    protected Object convert(String value) {
        try {
            return FontData.parseFontData(value);
        } catch (Exception e) {
            throw new WrongFormatException("Cannot convert property value to FontData.", e);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public Class<?> getTypeClass() {
        return FontData.class;
    }

}
