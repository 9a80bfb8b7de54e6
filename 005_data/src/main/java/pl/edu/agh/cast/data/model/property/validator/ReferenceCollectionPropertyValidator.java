/*
 * Handles REFERENCE_LIST values, which are iterables of Identifiable objects that can be formatted
 * as text but never parsed. checkFormat and convert always throw, so a non-null string passed to
 * isValidStringFormat or convertFromStringFormat fails with UnsupportedOperationException.
 */
package pl.edu.agh.cast.data.model.property.validator;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import pl.edu.agh.cast.data.model.Identifiable;

@XStreamAlias("ReferenceCollectionPropertyValidator")
public class ReferenceCollectionPropertyValidator extends PropertyValidator {

	private static final String NOT_SERIALIZABLE_MESSAGE =
			"Properties of REFERENCE_LIST type are not serializable";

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
		return Iterable.class;
	}

	@Override
	protected String convertToString(Object value) {
		StringBuilder result = new StringBuilder();

		@SuppressWarnings("unchecked")
		Iterable<Object> inputArray = (Iterable<Object>) value;

		// CAREFUL: infinite loop can happen
		// possible StackOverflowException
		// be careful in which properties you apply your REFERENCE_LIST

		for (Object arrayElem : inputArray) {
			// Elements are joined through their toString with "; ": two elements a and b build "a;
			// b; ", and the trailing separator is then cut to give "a; b".
			result.append(arrayElem);
			result.append("; ");
		}

		// delete last "; " phrase
		if (result.length() > 2) {
			result.delete(result.length() - 2, result.length());
		}

		return result.toString();
	}

	@Override
	public boolean isValidClass(Object value) {
		if (!super.isValidClass(value)) {
			return false;
		}

		if (value != null) {
			// An empty iterable passes, while a single element that isn't Identifiable rejects the
			// whole collection.
			for (Object o : (Iterable<?>) value) {
				if (!(o instanceof Identifiable)) {
					return false;
				}
			}
		}

		return true;
	}

}
