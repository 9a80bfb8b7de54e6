package pl.edu.agh.cast.data.model.property.validator;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.LinkedList;
import java.util.List;

@XStreamAlias("TextArrayPropertyValidator")
public class TextArrayPropertyValidator extends PropertyValidator {

	private static final String ELEMENT_SEPARATOR = ";";


	@Override
	protected boolean checkFormat(String value) {
		return true;
	}

	@Override
	protected Object convert(String value) {
		// Example: " a; ;b ;" gives ["a", "b"]. An empty string gives an empty array, because the
		// blank pieces are dropped.
		List<String> list = new LinkedList<String>();

		// trim string and split using given separator

		// in order to avoid extra spaces and potentially empty strings
		String[] splittedValue = value.trim().split(ELEMENT_SEPARATOR);
		for (String s : splittedValue) {
			if (s.trim().length() > 0) {
				// add only non-empty strings, without extra spaces
				list.add(s.trim());
			}
		}

		// return array of strings
		String[] array = new String[list.size()];
		return list.toArray(array);
	}

	@Override
	public Class<?> getTypeClass() {
		return String[].class;
	}

	@Override
	protected String convertToString(Object value) {
		StringBuilder result = new StringBuilder();

		// Round trip is lossy: element padding and empty elements vanish, and an element
		// containing ";" splits into several on parsing.
		String[] inputArray = (String[]) value;

		// add each element of inputArray to result
		// separate each array element using separator and space (; )
		for (Object arrayElem : inputArray) {
			result.append(arrayElem);
			result.append(ELEMENT_SEPARATOR);
			result.append(" ");
		}

		// delete last ";_" phrase
		if (inputArray.length > 0) {
			// Removes the trailing separator and space, two characters; skipped for an empty
			// array, which gives "".
			result.delete(result.length() - 2, result.length());
		}

		return result.toString();
	}



}
