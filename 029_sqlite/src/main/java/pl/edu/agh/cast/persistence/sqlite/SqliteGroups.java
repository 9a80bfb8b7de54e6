package pl.edu.agh.cast.persistence.sqlite;

import java.util.ArrayList;
import java.util.List;

import pl.edu.agh.cast.persistence.core.group.IGroup;
import pl.edu.agh.cast.persistence.core.group.IGroups;

/**
 * Groupings as SQL GROUP BY clauses.
 */
public class SqliteGroups implements IGroups {

	/**
	 * The clause appended to a query, empty for no grouping.
	 */
	static class Group implements IGroup {

		final String clause;

		Group(String clause) {
			this.clause = clause;
		}
	}

	@Override
	public IGroup none() {
		return new Group(""); //$NON-NLS-1$
	}

	@Override
	public IGroup groupBy(List<String> attributeNames) {
		List<String> columns = new ArrayList<String>();
		for (String attributeName : attributeNames) {
			columns.add(Sql.quote(attributeName));
		}
		return new Group(" GROUP BY " + String.join(", ", columns)); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
