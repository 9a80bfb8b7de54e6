package pl.edu.agh.cast.persistence.sqlite;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import pl.edu.agh.cast.persistence.core.filters.IFilter;
import pl.edu.agh.cast.persistence.core.filters.IFilters;
import pl.edu.agh.cast.persistence.core.utils.TypeConverter;

/**
 * Filters as SQL conditions whose values are bound as parameters.
 */
public class SqliteFilters implements IFilters {

	/**
	 * A condition with its values in parameter order.
	 */
	static class Filter implements IFilter {

		final String condition;
		final List<Object> values;

		Filter(String condition, List<Object> values) {
			this.condition = condition;
			this.values = values;
		}

		/**
		 * Binds the values from the given parameter index on.
		 */
		void bind(PreparedStatement statement, int index) throws SQLException {
			for (Object value : values) {
				Sql.bind(statement, index++, value);
			}
		}
	}

	/**
	 * Values need no converter: they are bound as Sql.bind stores them.
	 */
	@Override
	public void initialize(TypeConverter converter) {
	}

	@Override
	public IFilter none() {
		return new Filter("1", Collections.emptyList()); //$NON-NLS-1$
	}

	@Override
	public IFilter equals(String attributeName, Object... values) {
		return new Filter(Sql.quote(attributeName) + " IN (" + String.join(",", Collections.nCopies(values.length, "?")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ ")", Arrays.asList(values)); //$NON-NLS-1$
	}

	@Override
	public IFilter and(IFilter... filters) {
		List<String> conditions = new ArrayList<String>();
		List<Object> values = new ArrayList<Object>();
		for (IFilter filter : filters) {
			conditions.add("(" + ((Filter) filter).condition + ")"); //$NON-NLS-1$ //$NON-NLS-2$
			values.addAll(((Filter) filter).values);
		}
		return new Filter(String.join(" AND ", conditions), values); //$NON-NLS-1$
	}

	@Override
	public IFilter in(String attributeName, String attributeSetName, String selectedAttributeName, IFilter filter) {
		return new Filter(Sql.quote(attributeName) + " IN (SELECT " + Sql.quote(selectedAttributeName) + " FROM " //$NON-NLS-1$ //$NON-NLS-2$
				+ Sql.quote(attributeSetName) + " WHERE " + ((Filter) filter).condition + ")", ((Filter) filter).values); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
