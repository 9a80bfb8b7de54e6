/*
 * Reports MapKey as its value type and accepts every string in checkFormat; formatting a MapKey
 * falls back to the inherited trimmed String.valueOf.
 */
package pl.edu.agh.cast.data.model.property.validator;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import pl.edu.agh.cast.data.model.visual.MapKey;

@XStreamAlias("MapKeyPropertyValidator")
public class MapKeyPropertyValidator extends PropertyValidator {

	@Override
	protected boolean checkFormat(String value) {
		return true;
	}

	@Override
	public Class<?> getTypeClass() {
		return MapKey.class;
	}

	@Override
	protected Object convert(String value) {
		return null;
	}

}
