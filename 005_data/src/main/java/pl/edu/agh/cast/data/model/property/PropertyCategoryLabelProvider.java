/*
 * Turns a category string into a display label, using a message for each of the three predefined
 * categories and returning any other category unchanged.
 */
package pl.edu.agh.cast.data.model.property;

import pl.edu.agh.cast.data.model.util.Messages;

public final class PropertyCategoryLabelProvider {

	public static String getLabel(final String category) {
		String result = category;

		// A null category throws NullPointerException here, because equals is called on it.
		if (category.equals(PropertyCategory.DOMAIN))
			result = Messages.PropertyCategoryLabelProvider_Domain;
		else if (category.equals(PropertyCategory.VISUAL))
			result = Messages.PropertyCategoryLabelProvider_Visual;
		else if (category.equals(PropertyCategory.GENERAL))
			result = Messages.PropertyCategoryLabelProvider_General;
		
		return result;
	}
}
