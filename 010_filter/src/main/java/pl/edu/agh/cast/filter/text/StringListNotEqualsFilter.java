/*
 * The inverse of the exact list match: a text value passes only when its trimmed form equals none
 * of the configured strings.
 */
package pl.edu.agh.cast.filter.text;

import pl.edu.agh.cast.data.model.property.annotation.type.TextPropertyType;
import pl.edu.agh.cast.filter.AbstractListConfigFilter;
import pl.edu.agh.cast.filter.AcceptedTypes;
import pl.edu.agh.cast.filter.util.Messages;

@AcceptedTypes(TextPropertyType.class)
public class StringListNotEqualsFilter extends AbstractListConfigFilter<String, String> {

	@Override
	public String getName() {
		return Messages.StringNotEqualsFilter_Name;
	}

	@Override
	public String getDescription() {
		return Messages.StringListNotEqualsFilter_Description;
	}

	@Override
	protected boolean passFilter(String value) {
		String newValue = value;
		if(value!=null) newValue = value.trim();
		// Because trimming comes first, " abc " is rejected when "abc" is listed.
		return !filterConfig.contains(newValue);
	}

}
