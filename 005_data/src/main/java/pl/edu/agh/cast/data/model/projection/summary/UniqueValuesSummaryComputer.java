/*
 * Counts the distinct values in a collection and returns that count as a string. Values are
 * trimmed and compared case-sensitively. Null and empty items are skipped, so an empty collection
 * gives "0".
 */
package pl.edu.agh.cast.data.model.projection.summary;

import com.google.common.base.Preconditions;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.Collection;
import java.util.HashSet;

import pl.edu.agh.cast.data.model.util.Messages;
import pl.edu.agh.cast.util.StringUtil;

/**
 * Summary based on unique (distinct) values. Case sensitive.
 */
@XStreamAlias(value = "UniqueValuesSummaryComputer")
public class UniqueValuesSummaryComputer extends AbstractSummaryComputer implements IDisplaySummaryComputer {

	public static final String ID = "unique-values";

	@Override
	public String getName() {
		return Messages.UniqueValuesSummaryComputer_name;
	}

	@Override
	public Object compute(Collection<String> items) {
		Preconditions.checkNotNull(items);
		HashSet<Object> distinctValues = new HashSet<Object>();
		for (String item : items)
			if (!StringUtil.isNullOrEmpty(item))
				distinctValues.add(item.trim());
		return Integer.toString(distinctValues.size());
	}
	
}
