package pl.edu.agh.cast.persistence.core.filters;

import pl.edu.agh.cast.persistence.core.utils.TypeConverter;

/**
 * Builds filters over attribute names. Values are compared in the form they are stored in: a UUID
 * matches the attribute holding it or its text.
 */
public interface IFilters {
	public void initialize(TypeConverter converter);
	/**
	 * Matches every row.
	 */
	public IFilter none();
	/**
	 * Matches rows whose attribute equals one of the values; no values match no row.
	 */
	public IFilter equals(String attributeName, Object... values);
	/**
	 * Matches rows that all the filters match.
	 */
	public IFilter and(IFilter... filters);
	/**
	 * Matches rows whose attribute equals the selected attribute of a row of another attribute set
	 * that the filter matches.
	 */
	public IFilter in(String attributeName, String attributeSetName, String selectedAttributeName, IFilter filter);
}
