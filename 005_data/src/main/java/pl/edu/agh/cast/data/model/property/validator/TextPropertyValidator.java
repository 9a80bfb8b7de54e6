/*
 * Plain text validator that accepts every string. Parsing only trims it, as the inherited
 * formatting does, so surrounding whitespace is dropped in both directions.
 */
package pl.edu.agh.cast.data.model.property.validator;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("TextPropertyValidator")
public class TextPropertyValidator extends PropertyValidator {

	@Override
	protected boolean checkFormat(String value)	{
		return true;
	}



	@Override
	protected Object convert(String value) {
		return value.trim();
	}

	@Override
	public Class<?> getTypeClass() {
		return String.class;
	}

}
