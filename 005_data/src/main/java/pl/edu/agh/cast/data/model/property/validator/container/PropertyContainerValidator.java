package pl.edu.agh.cast.data.model.property.validator.container;

import com.google.common.base.Joiner;

import java.util.LinkedList;
import java.util.List;

import pl.edu.agh.cast.data.model.property.IPropertyContainer;
import pl.edu.agh.cast.data.model.property.MetaProperty;
import pl.edu.agh.cast.data.model.property.validator.PropertyValidator;
import pl.edu.agh.cast.util.StringUtil;

/**
 * This class represents the simple implementation of {@link IPropertyContainerValidator}.
 * It generates simple string representation of container; namely, values of set of displayed properties
 * are simply joined together with "; " separator.
 * 
 */
public class PropertyContainerValidator implements
				IPropertyContainerValidator<IPropertyContainer> {
	
	/** The names of properties to show in the string representation */
	private List<String> propertiesToShow;

	/**
	 * Construct validator for {@link IPropertyContainer} which will show
	 * the properties with names given as <code>propertyNames</code> parameter
	 * @param propertyNames - names of properties to be visible
	 */
	public PropertyContainerValidator(List<String> propertyNames) {
		// The list is kept as given, not copied. Its order is the order of values in the output.
		this.propertiesToShow = propertyNames;
	}


	/**
	 * Converts passed {@link IPropertyContainer} to its String representation.
	 * @param container - An container to be converted.
	 * @return String representation of passed {@link IPropertyContainer}.
	 */
	@Override
	public String convertToStringFormat(IPropertyContainer container) {
		// A null container yields null, not an empty string.
		if (container == null) {
			return null;
		}
		List<String> formattedValues = new LinkedList<String>();
		// Null and empty formatted values are stored as null and dropped by the joiner, so they
		// leave no extra separator. For example, "a", "", "c" gives "a; c".
		int lastNotNullValueIndex = 0;

		for (String propName : propertiesToShow) {
			MetaProperty property = container.getMetaPropertyManager().
											getMetaProperty(propName);
			PropertyValidator validator = property.getType().getValidator();
			String formattedValue = validator.
					convertToStringFormat(container.getPropertyValue(propName));
			formattedValues.add(
					StringUtil.isNullOrEmpty(formattedValue) ?
										null : formattedValue);
			if (formattedValue != null) {
				lastNotNullValueIndex = formattedValues.size() - 1;
			}
		}

		formattedValues = 
				formattedValues.subList(0, lastNotNullValueIndex + 1);

		// An all-empty container yields "".
		return Joiner.on("; ").skipNulls().join(formattedValues);
	}

}
