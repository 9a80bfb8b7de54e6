/*
 * Validator for color properties backed by HexColor.parseColor. checkFormat reports whether
 * parsing throws ColorParseException, and convert parses again and returns the resulting HexColor.
 */
package pl.edu.agh.cast.data.model.property.validator;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import pl.edu.agh.cast.common.ColorParseException;
import pl.edu.agh.cast.common.HexColor;

@XStreamAlias("ColorPropertyValidator")
public class ColorPropertyValidator extends PropertyValidator {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * pl.edu.agh.cast.data.model.property.validator.PropertyValidator#checkFormat
	 * (java.lang.String)
	 */
	@Override
	protected boolean checkFormat(String value) {
		try {
			HexColor.parseColor(value);
		} catch (ColorParseException e) {
			return false;
		}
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
			return HexColor.parseColor(value);
		} catch (ColorParseException e) {
			// convert parses independently of checkFormat. Malformed input therefore surfaces here
			// as WrongFormatException, with the ColorParseException kept as its cause.
			throw new WrongFormatException("Cannot convert property value to HexColor.", e);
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
		return HexColor.class;
	}

}
