/*
 * Reuses the contains matching and inverts its result, so a value passes only when it contains
 * none of the filter text arguments, under the same case setting.
 */
package pl.edu.agh.cast.filter.text;

import pl.edu.agh.cast.data.model.property.annotation.type.TextPropertyType;
import pl.edu.agh.cast.filter.AcceptedTypes;
import pl.edu.agh.cast.filter.util.Messages;

@AcceptedTypes(TextPropertyType.class)
public class StringNotContainsFilter extends StringContainsFilter {
	@Override
	public String getName() {
		return Messages.StringNotContainsFilter_Name;
	}

	@Override
	public String getDescription() {
		return Messages.StringNotContainsFilter_Desc;
	}

	@Override
	public boolean matchMultipleValues(String value) {
		return !super.matchMultipleValues(value);
	}
}
