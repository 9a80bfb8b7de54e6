/*
 * Eclipse expression property tester that matches a data set descriptor by its name, or by whether
 * its type is a subtype of a named type. A receiver that is not a descriptor, an expected value
 * that is not a string, an unknown property or an invalid type name all yield false.
 */
package pl.edu.agh.cast.data.model.expressions.propertytester;

import org.eclipse.core.expressions.PropertyTester;

import pl.edu.agh.cast.data.model.DataSetDescriptor;
import pl.edu.agh.cast.data.model.Type;

public class DataSetDescriptorPropertyTester extends PropertyTester {

	public static final String NAME = "name";
	public static final String TYPE = "type";

	public boolean test(Object receiver, String property, Object[] args,
			Object expectedValue) {
		if (!(receiver instanceof DataSetDescriptor)) {
			return false;
		}
		DataSetDescriptor dataSetDescriptor = (DataSetDescriptor) receiver;
		boolean result = false;
		if (expectedValue instanceof String) {
			if (property.equals(NAME)) {
				// The name must match exactly, using String.equals.
				result = dataSetDescriptor.getName().equals(expectedValue);
			} else if (property.equals(TYPE)
					&& Type.isValidTypeName((String) expectedValue)) {
				result = dataSetDescriptor.getType().isSubtypeOf(
						Type.fromString((String) expectedValue));
			}
		}
		return result;
	}
}
