/*
 * Passes a text value when it starts with at least one of the arguments parsed from the filter
 * text, comparing with or without case according to the inherited flag.
 */
package pl.edu.agh.cast.filter.text;

import pl.edu.agh.cast.data.model.property.annotation.type.TextPropertyType;
import pl.edu.agh.cast.filter.AcceptedTypes;
import pl.edu.agh.cast.filter.util.FilterTextHelper;
import pl.edu.agh.cast.filter.util.Messages;

@AcceptedTypes(TextPropertyType.class)
public class StringStartsWithFilter extends AbstractStringFilter {

	@Override
	public String getName() {
		return Messages.StringStartsWithFilter_Name;
	}

	@Override
	public String getDescription() {
		return Messages.StringStartsWithFilter_Description;
	}

	@Override
	public boolean matchMultipleValues(String value) {
		for (String fConf : FilterTextHelper.filterTextToValueList(filterConfig)) {
			boolean match = false;
			if (isCaseSensitive()) {
				match = value.startsWith(fConf);
			} else {
				// Both sides are lowercased, so the filter argument "ABC" matches "abcdef" when
				// case sensitivity is off.
				match = value.toLowerCase().startsWith(fConf.toLowerCase());
			}
			if (match) {
				return true;
			}
		}
		return false;
	}
}
