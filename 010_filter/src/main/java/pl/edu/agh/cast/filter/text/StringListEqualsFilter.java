/*
 * Passes a text value only when its trimmed form equals one of the strings in the configured list.
 */
package pl.edu.agh.cast.filter.text;

import pl.edu.agh.cast.data.model.property.annotation.type.TextPropertyType;
import pl.edu.agh.cast.filter.AbstractListConfigFilter;
import pl.edu.agh.cast.filter.AcceptedTypes;
import pl.edu.agh.cast.filter.util.Messages;

/**
 * Text exact match filter implementation.
 * 
 */
@AcceptedTypes(TextPropertyType.class)
public class StringListEqualsFilter extends AbstractListConfigFilter<String, String> {

	@Override
	public String getName() {
		return Messages.StringEqualsFilter_Name;
	}

	@Override
	public String getDescription() {
		return Messages.StringListEqualsFilter_Description;
	}

	@Override
	protected boolean passFilter(String value) {
		String newValue = value;
		// Trimming lets " abc " match a listed "abc"; a null value skips trimming and is looked up
		// as it is.
		if(value!=null) newValue = value.trim();
		return filterConfig.contains(newValue);
	}

}
