/*
 * Holds an ordered list of column projections under an id and name, plus an optional set of column
 * indices shown at fixed width. Columns are found either by property path or by position, and
 * getHiddenColumns reports positions in the same list order. A copy gets new column objects but
 * shares the fixed-width set with the original.
 */
package pl.edu.agh.cast.data.model.projection;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@XStreamAlias("containerProjection")
public class PropertyContainerProjection {

	private String id;

	private String name;

	private List<ColumnProjection> columns;
	
	/**
	 * Holds indices into columns. It stays null until set, and null is stored as given, so callers
	 * must allow for it.
	 */
	private Set<Integer> fixedWidthColumns = null;

	public PropertyContainerProjection(String id, String name, List<ColumnProjection> columns) {
		setId(id);
		setName(name);
		setColumns(columns);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public List<ColumnProjection> getColumns() {
		// Returns a read-only view of the stored list, not a snapshot: later changes to the list
		// passed to setColumns show through.
		return Collections.unmodifiableList(columns);
	}

	public void setColumns(List<ColumnProjection> columns) {
		// Stores the given list itself rather than a copy, and rejects null.
		this.columns = Preconditions.checkNotNull(columns);
	}
	
	public void setFixedWidthColumns(Set<Integer> fixedColumns) {
		this.fixedWidthColumns = fixedColumns;
	}
	
	public Set<Integer> getFixedWidthColumns() {
		return this.fixedWidthColumns;
	}
	
	/**
	 * Retrieves the column projection with the target path. Returns null if 
	 * no such projection exists.
	 *  
	 * @param path path to match
	 * @return projection with the given path
	 */
	public ColumnProjection getColumn(PropertyPath path) {
		// Scans in list order and returns the first column whose path is equal segment by segment,
		// so when paths repeat the earliest one wins.
		for (ColumnProjection column : columns) {
			if (column.getPath().equals(path)) {
				return column;
			}
		}
		
		return null;
	}

	public Set<Integer> getHiddenColumns() {
		Set<Integer> result = new HashSet<>();
		// Positions follow list order: with three columns where 0 and 2 are hidden, the result is
		// {0, 2}.
		for(int i = 0; i < columns.size(); i++) {
			if(columns.get(i).isHidden()) {
				result.add(i);
			}
		}
		return Collections.unmodifiableSet(result);
	}

	public PropertyContainerProjection copy() {
		List<ColumnProjection> newColumns = new ArrayList<ColumnProjection>(columns.size());
		for (ColumnProjection columnConfiguration : columns) {
			newColumns.add(columnConfiguration.copy());
		}
		
		PropertyContainerProjection propertyContainer = new PropertyContainerProjection(id, name, newColumns);
		// The fixed-width set is passed by reference, so changing it later affects both
		// projections.
		propertyContainer.setFixedWidthColumns(this.fixedWidthColumns);
		return propertyContainer;
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(id, name, columns, fixedWidthColumns);
	}
	
	@Override
	public boolean equals(Object obj) {

		if(obj instanceof PropertyContainerProjection) {
			PropertyContainerProjection that = (PropertyContainerProjection) obj;
			// Column lists are compared element by element in order, using
			// ColumnProjection.equals.
			if (Objects.equal(this.id, that.id) && 
					Objects.equal(this.name, that.name) && 
					Objects.equal(this.columns, that.columns) && 
					Objects.equal(this.fixedWidthColumns, that.fixedWidthColumns)) {
				return true;
			}
			return false;			
		}
		else {
			return false;
		}
	}

}
