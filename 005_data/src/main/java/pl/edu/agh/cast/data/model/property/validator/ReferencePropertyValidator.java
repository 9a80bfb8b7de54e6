/*
 * Handles REFERENCE values, which are single Identifiable objects that are formatted but never
 * parsed; checkFormat and convert always throw UnsupportedOperationException.
 */
package pl.edu.agh.cast.data.model.property.validator;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import pl.edu.agh.cast.data.model.Identifiable;
import pl.edu.agh.cast.data.model.property.IPropertyContainer;
import pl.edu.agh.cast.data.model.property.validator.container.ContainerValidatorReference;
import pl.edu.agh.cast.data.model.property.validator.container.ContainerValidatorRegistry;

@XStreamAlias("ReferencePropertyValidator")
public class ReferencePropertyValidator extends PropertyValidator {

	private static final String NOT_SERIALIZABLE_MESSAGE =
			"Properties of REFERENCE type are not serializable";


	@Override
	protected boolean checkFormat(String value) {
		throw new UnsupportedOperationException(NOT_SERIALIZABLE_MESSAGE);
	}

	@Override
	protected Object convert(String value) {
		throw new UnsupportedOperationException(NOT_SERIALIZABLE_MESSAGE);
	}

	@Override
	public Class<?> getTypeClass() {
		return Identifiable.class;
	}

	@Override
	public String convertToStringFormat(Object value) {
		// A value that is a property container is formatted by the default container validator
		// registered for its type name, which is taken from the value cast to Identifiable.
		// Without such a validator, or for any other value, the inherited class check and trimmed
		// String.valueOf apply.
		if (value instanceof IPropertyContainer) {
			IPropertyContainer pc = (IPropertyContainer) value;
			ContainerValidatorReference validator =
					ContainerValidatorRegistry.getInstance()
					.getDefaultValidator(((Identifiable) pc).getType().toString());
			if (validator != null) {
				return validator.getValidator()
						.convertToStringFormat((IPropertyContainer) value);
			}
		}

		return super.convertToStringFormat(value);
	}

}
