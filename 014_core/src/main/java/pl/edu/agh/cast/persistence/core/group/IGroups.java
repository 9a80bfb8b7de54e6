package pl.edu.agh.cast.persistence.core.group;

import java.util.List;

/**
 * Builds groupings over attribute names.
 */
public interface IGroups {
	/**
	 * Every row is read on its own.
	 */
	public IGroup none();
	/**
	 * One row is read for each distinct combination of the attributes' values.
	 */
	public IGroup groupBy(List<String> attributeNames);
}
